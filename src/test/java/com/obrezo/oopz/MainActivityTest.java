/*
 * Drives MainActivity's platform channels as Dart would: call sends a MethodCall through the
 * engine's binary messenger, drains the main looper and returns the recorded Reply, and
 * UtilitiesTest reuses it. The tests cover the splash screen's exit fade, clearing notifications,
 * the tencent_oauth login sequence including the token it pushes back to Dart, and the
 * device_orientation channel. For orientation they cover fixed requests, accelerometer-driven
 * rotation, the plugin following a recreated activity, and the error given with no activity.
 */
package com.obrezo.oopz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.window.SplashScreen;
import android.window.SplashScreenView;

import device.orientation.OrientationPlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The platform splash screen, holding the exit listener that Robolectric's own fake drops. */
    static final class PlatformSplash implements SplashScreen {
        /**
         * Read by the test to fire the exit callback itself, once the activity has installed it.
         */
        SplashScreen.OnExitAnimationListener listener;

        public void setOnExitAnimationListener(SplashScreen.OnExitAnimationListener l) {
            listener = l;
        }

        public void clearOnExitAnimationListener() {
            listener = null;
        }

        /**
         * The theme methods keep nothing and report 0; the test needs only the listener.
         */
        public void setSplashScreenTheme(int themeId) {}

        public int getSplashScreenTheme() {
            return 0;
        }
    }

    /**
     * Draining the main looper after callFromDart means anything the handler posts there,
     * including a late reply, has run before the Reply is read.
     */
    static Reply call(MainActivity activity, String channel, String method, Object args) {
        Reply reply = new Reply();
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger()
                .callFromDart(channel, new MethodCall(method, args), reply);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    @Test
    public void splashInstalledAndFadesOutOnExit() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        PlatformSplash platform = new PlatformSplash();
        // The fake is put into the activity's shadow by reflection before setup, since setup runs
        // onCreate, where the listener gets installed; set afterwards, the listener would go
        // elsewhere.
        Field field = ShadowActivity.class.getDeclaredField("splashScreen");
        field.setAccessible(true);
        field.set(Shadow.extract(controller.get()), platform);
        MainActivity activity = controller.setup().get();

        // installed before super.onCreate: the launch theme has handed over to its postSplashScreenTheme
        assertEquals("NormalTheme", activity.getResources().getResourceEntryName(shadowOf(activity).callGetThemeResId()));
        assertNotNull(platform.listener);

        // The view is built through reflection on its nested Builder and added to the decor view,
        // so the exit handler has a real view with a parent to fade and hide.
        Class<?> builder = Class.forName("android.window.SplashScreenView$Builder");
        SplashScreenView view = (SplashScreenView) builder.getMethod("build")
                .invoke(builder.getConstructor(Context.class).newInstance(activity));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view);
        platform.listener.onSplashScreenExit(view);
        // Right after the exit callback the view is still opaque and visible, so the fade runs on
        // the looper and is not applied at once.
        assertEquals(1f, view.getAlpha(), 0f);
        assertEquals(View.VISIBLE, view.getVisibility());
        // Advancing 500 ms of looper time lets the fade finish, after which the view must have
        // alpha 0 and be gone.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertEquals(0f, view.getAlpha(), 0f);
        assertEquals(View.GONE, view.getVisibility()); // removed once the fade ended
    }

    @Test
    public void clearAllNotificationsCancelsPostedOnes() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // Channel "c" is created first so the notification built with that channel id belongs to
        // an existing channel.
        manager.createNotificationChannel(new NotificationChannel("c", "c", NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(1, new Notification.Builder(activity, "c").setSmallIcon(android.R.drawable.star_on).build());
        assertEquals(1, shadowOf(manager).size());

        Reply reply = call(activity, "com.obrezo.oopz/notification", "clearAllNotifications", null);
        assertEquals("success", reply.kind);
        assertNull(reply.value);
        assertEquals(0, shadowOf(manager).size());
        // Any other method on the notification channel is refused with notImplemented.
        assertEquals("notImplemented", call(activity, "com.obrezo.oopz/notification", "other", null).kind);
    }

    @Test
    public void carrierLoginChannel() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        List<MethodCall> toDart = new ArrayList<>();
        // Collects every call the app sends back on tencent_oauth and acknowledges it, so the
        // token push can be counted below.
        messenger.setDartHandler("tencent_oauth", (c, r) -> {
            toDart.add(c);
            r.success(null);
        });

        // Compared through Reply.toString, so the error code and any message are checked together
        // as one string.
        assertEquals("error: initSDK appID missing", call(activity, "tencent_oauth", "initSDK", Collections.emptyMap()).toString());
        // The order matters: AuthSdk is a single shared instance, and it answers preGetPhoneNumber
        // and login with FAILURE until init has stored an app id. Each expected value starts with
        // 0, AuthSdk's SUCCESS type.
        assertEquals("0", call(activity, "tencent_oauth", "initSDK", Collections.singletonMap("appID", "1400")).value);
        assertEquals("0prefetched", call(activity, "tencent_oauth", "preGetPhoneNumberSDK", null).value);
        assertEquals("0login", call(activity, "tencent_oauth", "presentedAuthView", null).value);
        // AuthSdk's login ends by handing a JSON object with a random token to the token callback,
        // which must reach Dart as exactly one onReceiveTokenData call with a non-empty string.
        assertEquals(1, toDart.size());
        assertEquals("onReceiveTokenData", toDart.get(0).method);
        assertFalse(((String) toDart.get(0).arguments).isEmpty());
        assertEquals("notImplemented", call(activity, "tencent_oauth", "logout", null).kind);
    }

    @Test
    public void orientationChannel() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Pairs by index: landscapeRight maps to SCREEN_ORIENTATION_LANDSCAPE and landscapeLeft to
        // SCREEN_ORIENTATION_REVERSE_LANDSCAPE.
        String[] methods = {"portrait", "portraitUpsideDown", "landscapeRight", "landscapeLeft"};
        int[] expected = {ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE};
        for (int i = 0; i < methods.length; i++) {
            assertEquals("success", call(activity, "device_orientation", methods[i], null).kind);
            assertEquals(expected[i], activity.getRequestedOrientation());
        }

        SensorManager sensors = activity.getSystemService(SensorManager.class);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // Without an accelerometer, enableAutoOrientation would have nothing to listen to; the
        // count of 1 shows it registered one listener.
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        call(activity, "device_orientation", "enableAutoOrientation", null);
        assertEquals(1, shadowSensors.getListeners().size());

        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        tilt(shadowSensors, accelerometer, 0f, 9.8f); // upright reading, but auto-rotate is off
        // With rotation off, the reading changes nothing and the request stays at reverse
        // landscape, set by the last call of the loop (landscapeLeft).
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        // Gravity along x (9.8, 0) gives landscape, and gravity along y (0, 9.8) gives portrait
        // below.
        tilt(shadowSensors, accelerometer, 9.8f, 0f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        tilt(shadowSensors, accelerometer, 0f, 9.8f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // Disabling must unregister the listener, leaving none.
        call(activity, "device_orientation", "disableAutoOrientation", null);
        assertEquals(0, shadowSensors.getListeners().size());
    }

    @Test
    public void autoOrientationFollowsTheRecreatedActivityAndStopsOnDetach() {
        // Plain activities and a bare engine holding only OrientationPlugin, so the test can call
        // the plugin's lifecycle methods directly.
        Activity old = Robolectric.setupActivity(Activity.class);
        Activity recreated = Robolectric.setupActivity(Activity.class);
        FlutterEngine engine = new FlutterEngine(old);
        engine.attachToActivity(old);
        OrientationPlugin plugin = new OrientationPlugin();
        engine.add(plugin);
        // Listeners are counted on the old activity's shadow even after reattaching to the
        // recreated one, so the test relies on both activities reaching the same sensor listeners.
        ShadowSensorManager sensors = shadowOf(old.getSystemService(SensorManager.class));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Settings.System.putInt(old.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        engine.getDartExecutor().getBinaryMessenger().callFromDart("device_orientation", new MethodCall("enableAutoOrientation", null), new Reply());

        // Detaching for a configuration change must drop the listener.
        plugin.onDetachedFromActivityForConfigChanges(); // as on rotation
        assertEquals(0, sensors.getListeners().size());
        // Reattaching registers again without a new enableAutoOrientation call, so auto mode
        // carries over to the new activity.
        plugin.onReattachedToActivityForConfigChanges(new ActivityPluginBinding(recreated));
        assertEquals(1, sensors.getListeners().size());
        tilt(sensors, old.getSystemService(SensorManager.class).getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 9.8f, 0f);
        // The landscape request must land on the recreated activity.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, recreated.getRequestedOrientation());

        engine.detachFromActivity();
        // A full detach leaves no listener.
        assertEquals(0, sensors.getListeners().size());
    }

    /**
     * Builds an accelerometer event with x, y and z 0 and hands it to every registered listener at
     * once.
     */
    private static void tilt(ShadowSensorManager sensors, Sensor accelerometer, float x, float y) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, y, 0f}).build());
    }

    @Test
    public void orientationWithoutActivityReportsError() {
        // The engine is made on the Application and never attached to an activity, with all
        // generated plugins registered.
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        GeneratedPluginRegistrant.registerWith(engine);
        Reply reply = new Reply();
        // No looper idle follows, so the error must arrive during callFromDart itself.
        engine.getDartExecutor().getBinaryMessenger().callFromDart("device_orientation", new MethodCall("portrait", null), reply);
        assertEquals("error", reply.kind);
        assertEquals("not attached to any activity", reply.value);
    }
}
