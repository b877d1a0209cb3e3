/*
 * Lets Flutter code on the "device_orientation" channel lock the attached activity to one of four
 * orientations, or have it follow the device sensor. The activity is held weakly, and every call
 * fails with an error while none is attached. Auto mode starts an OrientationEventListener that
 * passes each angle to applyRotation. That method acts only while the system accelerometer
 * rotation setting equals 1, and maps angle bands to requested orientations. Lifecycle hooks turn
 * the listener off on detach, and on reattach after a config change turn it back on only if auto
 * mode was on.
 */
package device.orientation

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.hardware.SensorManager
import android.provider.Settings
import android.view.OrientationEventListener

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import java.lang.ref.WeakReference

class OrientationPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    /**
     * Set by the "landscapeRight" call and cleared by any sensor band other than upright; while it
     * is true, upright readings leave the locked landscape in place.
     */
    private var landscapeRight: Boolean = false
    /**
     * Stores the last auto-mode request so that reattaching after a config change can restore the
     * listener's state.
     */
    private var autoRotateEnabled: Boolean = false

    private var activityRef: WeakReference<Activity>? = null
    private var orientationListener: OrientationEventListener? = null

    /// The MethodChannel that handles the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the plugin is detached from the Flutter Engine
    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "device_orientation")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // With no activity, or one already collected, it replies with the same text as both error
        // code and message.
        val activity = activityRef?.get() ?: return result.error(
            "not attached to any activity",
            "not attached to any activity",
            null
        )

        if (call.method == "portrait") {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            result.success(null)
        } else if (call.method == "portraitUpsideDown") {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            result.success(null)
        } else if (call.method == "landscapeRight") {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            this.landscapeRight = true
            result.success(null)
        } else if (call.method == "landscapeLeft") {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            result.success(null)
        } else if (call.method == "enableAutoOrientation") {
            // The old listener is turned off before it is replaced, so two listeners can never
            // both set the orientation.
            this.orientationListener?.disable()

            this.orientationListener = OrientationListener(activity, this)
            this.orientationListener!!.enable()
            result.success(null)

            autoRotateEnabled = true
        } else if (call.method == "disableAutoOrientation") {
            orientationListener?.disable()
            result.success(null)

            autoRotateEnabled = false
        } else {
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Stop handling calls from the channel
        channel.setMethodCallHandler(null)
    }

    override fun onAttachedToActivity(activityPluginBinding: ActivityPluginBinding) {
        activityRef = WeakReference(activityPluginBinding.activity)
    }

    override fun onDetachedFromActivity() {
        // The listener is turned off but kept, and autoRotateEnabled is not changed.
        orientationListener?.disable()
        activityRef = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activityRef = WeakReference(binding.activity)
        if (autoRotateEnabled) {
            orientationListener?.enable()
        } else {
            orientationListener?.disable()
        }
    }

    override fun onDetachedFromActivityForConfigChanges() {
        orientationListener?.disable()
    }

    private class OrientationListener(context: Context, private val plugin: OrientationPlugin) :
        OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
        /**
         * Gets the angle in degrees for each sensor update, or -1 when the angle is unknown, for
         * example with the device lying flat.
         */
        override fun onOrientationChanged(orientation: Int) {
            plugin.applyRotation(orientation)
        }
    }

    /**
     * Returns false when no activity is attached; true only when the system setting reads exactly
     * 1.
     */
    private fun isAutoRotateEnabled(): Boolean {
        val activity = activityRef?.get() ?: return false
        return Settings.System.getInt(
            activity.contentResolver,
            Settings.System.ACCELEROMETER_ROTATION
        ) == 1
    }

    // Maps the sensor angle to a requested orientation while auto rotation is on in the system settings.
    private fun applyRotation(rotation: Int) {
        val activity = activityRef?.get() ?: return
        if (!isAutoRotateEnabled()) return

        // Branches are checked in order, so shared bounds go to the earlier band: 45 and 315 mean
        // upright, 135 means reverse landscape, 225 means portrait. -1 matches no band, and
        // nothing changes.
        when (rotation) {
            in (0..45), in (315..360) -> {
                // Device is upright; portrait is only forced when landscapeRight was not requested
                if (!landscapeRight) {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }

            in (45..135) -> {
                // A reading of 90 lands here and selects reverse landscape; a reading of 270 goes
                // to the last branch and selects landscape.
                activity.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                landscapeRight = false
            }

            in (135..225) -> {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                landscapeRight = false
            }

            in (225..315) -> {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                landscapeRight = false
            }
        }
    }
}
