/*
 * Reads and sets FLAG_KEEP_SCREEN_ON on the window of an Activity that callers supply through
 * setActivity. keepScreenOnState and applyKeepScreenOn throw NoActivityException when no activity
 * is set. isKeepScreenOn uses !! and assumes a non-null activity, so those two members check for
 * one before calling it.
 */
package wakelock

import android.app.Activity
import android.view.WindowManager

import dev.fluttercommunity.plus.wakelock.NoActivityException

import unnamed.KeepScreenOnMessage
import unnamed.KeepScreenOnState

class WakelockController {
    private var activity: Activity? = null

    val isKeepScreenOn: Boolean
        get() {
            // The bit test is non-zero only when the keep-screen-on bit is set in the window's
            // flags.
            return (activity!!.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0
        }

    val keepScreenOnState: KeepScreenOnState
        @Throws(NoActivityException::class)
        get() {
            if (activity == null) {
                throw NoActivityException()
            }

            // Wraps the current flag state, so a window with the flag set gives
            // KeepScreenOnState(true).
            return KeepScreenOnState(this.isKeepScreenOn)
        }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun getActivity(): Activity? = activity

    @Throws(NoActivityException::class)
    fun applyKeepScreenOn(message: KeepScreenOnMessage) {
        if (activity == null) {
            throw NoActivityException()
        }

        // activity 已校验非空，读取当前保持常亮状态
        val hasFlag: Boolean = isKeepScreenOn

        // A null enabled value throws NullPointerException before any flag changes.
        when (message.enabled!!) {
            true ->
                // 标记窗口需要常亮
                if (!hasFlag) {
                    activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }

            false ->
                // 只有在当前确实保持常亮时才移除
                if (hasFlag) {
                    activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
        }
    }
}
