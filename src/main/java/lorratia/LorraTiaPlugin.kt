/*
 * Connects a Flutter method channel to the AuthSdk singleton for SDK init, phone-number pre-fetch
 * and showing the auth page with login. Each Dart call is answered later, from an SDK callback,
 * with a string built from the callback's type code and message. Login tokens come back separately
 * through tokenCallback and are pushed to Dart as "onReceiveTokenData" on the main thread.
 * onAttachedToEngine must run before any call, because it sets the channel and applicationContext.
 * The ActivityAware hooks keep the current Activity for building the auth UI config.
 */
package lorratia

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import authsdk.AuthSdk

import authui.AuthUiConfig

import authcallback.TokenCallback

import authcallback.ResultCallback

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import org.json.JSONException
import org.json.JSONObject

/** LorratiaPlugin */
class LorraTiaPlugin : FlutterPlugin,
    MethodCallHandler,
    ActivityAware {
    // The MethodChannel that will the communication between Flutter and native Android
    //
    // This local reference serves to register the plugin with the Flutter Engine and unregister it
    // when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel
    /**
     * Set in onAttachedToEngine; initSdk and presentAuthView read it, so they depend on that
     * attach having run.
     */
    private lateinit var applicationContext: Context
    /**
     * Null before activity attachment and during configuration changes; presentAuthView passes it
     * as is, so it can be null there.
     */
    private var activity: Activity? = null

    /**
     * Joins type and result with no separator, e.g. type 0 and result "ok" give "0ok".
     */
    private class CallbackAdapter(private val callback: (String) -> Unit) : ResultCallback {
        override fun onResult(type: Int, result: String) {
            callback("$type$result")
        }
    }

    /**
     * The completion gets only the type code as text; reportInitResult logs the message and then
     * drops it.
     */
    private fun initSdk(
        appId: String,
        completion: (String) -> Unit,
    ) {
        AuthSdk.getInstance().init(applicationContext, appId) { t, m ->
            reportInitResult(completion, t, m)
        }
    }

    /**
     * The string template turns a null result into "null", e.g. type 1 with a null result gives
     * "1null".
     */
    private fun preGetPhoneNumber(completion: (String) -> Unit) {
        AuthSdk.getInstance().preGetPhoneNumber { type, result ->
            invokeWithTypeAndMessage(completion, type, result)
        }
    }

    /**
     * The privacy listener and UI config are set before login, so they are in place when login
     * runs. The login result goes to the completion through CallbackAdapter, while the token
     * arrives separately through tokenCallback.
     */
    private fun presentAuthView(completion: (String) -> Unit) {
        // 授权页相关
        AuthSdk.getInstance().setPrivacyListener { privacyType, privacyState, message ->
            postPrivacyStatus(privacyType, privacyState, message)
        }
        AuthSdk.getInstance().setAuthUiConfig(AuthUiConfig.build(applicationContext, activity), null)
        AuthSdk.getInstance().login(true, CallbackAdapter(completion), tokenCallback)
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The Dart side must use this same channel name.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "tencent_oauth")
        channel.setMethodCallHandler(this)
        applicationContext = flutterPluginBinding.applicationContext
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // 释放插件的 MethodChannel
        channel.setMethodCallHandler(null)
        // The channel handler is cleared before the SDK callbacks and release, so no new Dart
        // calls arrive during teardown.
        AuthSdk.getInstance().clearCallbacks()
        AuthSdk.getInstance().release()
    }

    override fun onMethodCall(
        call: MethodCall,
        result: Result,
    ) {
        // Each branch answers its call through the SDK callback, not synchronously, except a
        // missing appID.
        when (call.method) {
            "initSDK" -> {
                // 读取 Dart 侧传入的 appId 并触发 SDK 初始化。
                val appId = (call.arguments as? Map<*, *>)?.get("appID") as? String
                // A non-map argument or a missing or non-string "appID" skips initialisation and
                // answers with an error.
                if (appId != null) {
                    // Dart's result is answered only when the SDK invokes the init callback.
                    initSdk(appId) { outcome ->
                        forwardInitResult(result, outcome)
                    }
                } else {
                    result.error("initSDK", "appID missing", null)
                }
            }
            "presentedAuthView" -> {
                // The Dart result is answered from the login result callback, not from the token
                // callback.
                presentAuthView { outcome ->
                    forwardAuthViewResult(result, outcome)
                }
            }
            "preGetPhoneNumberSDK" -> {
                preGetPhoneNumber { outcome ->
                    forwardPreGetPhoneResult(result, outcome)
                }
            }

            else -> {
                result.notImplemented()
            }
        }
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // The activity is restored after a configuration change, so a later presentAuthView again
        // gets a non-null activity.
        activity = binding.activity
    }

    override fun onAttachedToActivity(activityPluginBinding: ActivityPluginBinding) {
        activity = activityPluginBinding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // The activity is cleared while a configuration change is under way;
        // onReattachedToActivityForConfigChanges sets it again.
        activity = null
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    /**
     * One instance serves every login. It posts to the main looper because platform channel calls
     * must be made on the main thread.
     */
    private val tokenCallback: TokenCallback =
        object : TokenCallback {
            override fun onResult(type: Int, result: String) {
                // A non-JSON message, like JSON without "token", carries no token and gives "".
                val token = try {
                    // optString gives "" when the "token" key is absent.
                    JSONObject(result).optString("token")
                } catch (e: JSONException) {
                    ""
                }
                // 将 token 通过 channel 回传给 Dart 侧目标回调。
                Handler(Looper.getMainLooper()).post {
                    // The reply object ignores every outcome, so a Dart error or a missing Dart
                    // handler has no effect here.
                    channel.invokeMethod("onReceiveTokenData", token, object : Result {
                        override fun success(result: Any?) {}

                        override fun error(code: String, msg: String?, details: Any?) {}

                        override fun notImplemented() {}
                    })
                }
            }
        }

    /**
     * The companion's helpers hold no state; they only format, log or forward values.
     */
    companion object {
        private fun invokeWithTypeAndMessage(
            completion: (String) -> Unit,
            type: Int,
            result: String?,
        ) {
            completion("$type$result")
        }

        private fun reportInitResult(
            completion: (String) -> Unit,
            type: Int,
            result: String?,
        ) {
            Log.d("presentedAuthView-init", "presentedAuthView:___type:$type ____ code: $type _message:$result ")
            // Only the numeric code reaches Dart, e.g. type 0 becomes "0".
            completion(type.toString())
        }

        /**
         * This forwarder and the two below each pass the outcome unchanged as a success.
         */
        private fun forwardInitResult(
            result: Result,
            outcome: String,
        ) {
            result.success(outcome)
        }

        private fun forwardPreGetPhoneResult(
            result: Result,
            outcome: String,
        ) {
            result.success(outcome)
        }

        private fun forwardAuthViewResult(
            result: Result,
            outcome: String,
        ) {
            result.success(outcome)
        }

        private fun postPrivacyStatus(
            privacyType: Int,
            privacyState: Int,
            message: String?,
        ) {
            Log.d("presentedAuthView", "presentedAuthView:___type:$privacyType ____ code: $privacyState _message:$message ")
            // The event is built on the main looper, not on the SDK's callback thread.
            Handler(Looper.getMainLooper()).post {
                buildPrivacyEvent(privacyType, privacyState, message)
            }
        }

        private fun buildPrivacyEvent(
            privacyType: Int,
            privacyState: Int,
            message: String?,
        ) {
            // A privacyType of 1 returns before any map is built.
            if (privacyType == 1) {
                return
            }

            mapOf(
                "privacyType" to privacyType,
                "privacyState" to privacyState,
                "message" to message,
            )
        }
    }
}
