/*
 * Checks two utilities of the started app. The wakelock channel sets and clears the window's
 * keep-screen-on flag, reports that state, and fails with NoActivityException once the engine is
 * detached from the activity. ActivityTracker calls back only when no activity is left resumed.
 * The wakelock checks reuse MainActivityTest.call, so replies are read after the main looper has
 * drained.
 */
package com.obrezo.oopz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;

import app.util.ActivityTracker;

import java.util.Collections;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void wakelockKeepsTheStartedAppsScreenOnThroughItsChannel() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("success", MainActivityTest.call(activity, "wakelock", "applyKeepScreenOn", Collections.singletonMap("enabled", true)).kind);
        // The flag bit is read straight from the window's layout attributes, independent of the
        // channel's own report.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(true, MainActivityTest.call(activity, "wakelock", "keepScreenOnState", null).value);
        MainActivityTest.call(activity, "wakelock", "applyKeepScreenOn", Collections.singletonMap("enabled", false));
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(false, MainActivityTest.call(activity, "wakelock", "keepScreenOnState", null).value);

        // Once detached from the activity, the same channel call must fail with the error code and
        // message below.
        activity.getFlutterEngine().detachFromActivity();
        Reply reply = MainActivityTest.call(activity, "wakelock", "applyKeepScreenOn", Collections.singletonMap("enabled", true));
        assertEquals("error", reply.kind);
        assertEquals("NoActivityException", reply.value);
        assertEquals("wakelock requires a foreground activity", reply.message);
    }

    @Test
    public void trackerCallsBackWhenNoActivityIsResumed() {
        AtomicInteger calls = new AtomicInteger();
        // ActivityTracker is a Kotlin object taking a Kotlin function, so the Java lambda has to
        // return kotlin.Unit. The registration stays on the shared singleton after the test.
        ActivityTracker.INSTANCE.register(RuntimeEnvironment.getApplication(), () -> {
            calls.incrementAndGet();
            return kotlin.Unit.INSTANCE;
        });
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // With the second activity still resumed, pausing the first must not fire the callback.
        first.pause();
        assertEquals(0, calls.get());
        // Now none is resumed, so the callback fires exactly once.
        second.pause();
        assertEquals(1, calls.get());
    }
}
