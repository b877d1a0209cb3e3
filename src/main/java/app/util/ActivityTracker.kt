/*
 * Keeps the identity hash codes of the activities that are currently resumed, adding one on resume
 * and removing it on pause. It calls the stored callback each time a pause leaves the set empty.
 * Each call to register replaces the callback, but the lifecycle listener is attached to the
 * application only on the first call.
 */
package app.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

object ActivityTracker : Application.ActivityLifecycleCallbacks {

    private val resumedActivityIds: HashSet<Int> = HashSet()
    private var allPausedCallback: (() -> Unit)? = null

    private var registered: Boolean = false

    fun register(application: Application, callback: () -> Unit) {
        allPausedCallback = callback

        // Avoid registering the lifecycle callbacks more than once.
        if (!registered) {
            registered = true
            application.registerActivityLifecycleCallbacks(ActivityTracker)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // Identity hash codes are used, so any equals or hashCode overrides on activities play no
        // part in tracking.
        resumedActivityIds.add(System.identityHashCode(activity))
    }

    override fun onActivityPaused(activity: Activity) {
        // A pause for an activity never seen resumed removes nothing but still runs the empty
        // check below.
        resumedActivityIds.remove(System.identityHashCode(activity))

        // Notify once no tracked activity is resumed any more.
        if (resumedActivityIds.isEmpty()) {
            allPausedCallback?.invoke()
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
