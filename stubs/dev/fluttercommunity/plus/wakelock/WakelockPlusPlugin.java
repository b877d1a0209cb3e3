// Stand-in for the wakelock plugin's plugin class (outside code): it creates the app's WakelockController,
// hands it the attached activity and answers its calls on the method channel "wakelock".
package dev.fluttercommunity.plus.wakelock;

import app.util.ResultErrors;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import unnamed.KeepScreenOnMessage;
import wakelock.WakelockController;

public class WakelockPlusPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    private WakelockController wakelock;
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        wakelock = new WakelockController();
        channel = new MethodChannel(binding.getBinaryMessenger(), "wakelock");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        wakelock.setActivity(binding.getActivity());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        wakelock.setActivity(null);
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        wakelock.setActivity(binding.getActivity());
    }

    @Override
    public void onDetachedFromActivity() {
        wakelock.setActivity(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        try {
            if ("applyKeepScreenOn".equals(call.method)) {
                wakelock.applyKeepScreenOn(new KeepScreenOnMessage((Boolean) ((Map<?, ?>) call.arguments).get("enabled")));
                result.success(null);
            } else if ("keepScreenOnState".equals(call.method)) {
                result.success(wakelock.getKeepScreenOnState().getEnabled());
            } else {
                result.notImplemented();
            }
        } catch (NoActivityException e) {
            ResultErrors.Companion.reportError(result, e);
        }
    }
}
