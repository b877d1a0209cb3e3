package com.obrezo.oopz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;

import app.util.ActivityTracker;
import app.util.ResultErrors;

import dev.fluttercommunity.plus.wakelock.NoActivityException;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.KeepScreenOnMessage;
import wakelock.WakelockController;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void wakelockSetsAndReadsKeepScreenOn() throws Exception {
        WakelockController controller = new WakelockController();
        assertThrows(NoActivityException.class, controller::getKeepScreenOnState);
        assertThrows(NoActivityException.class, () -> controller.applyKeepScreenOn(new KeepScreenOnMessage(true)));

        Activity activity = Robolectric.setupActivity(MainActivity.class);
        controller.setActivity(activity);
        controller.applyKeepScreenOn(new KeepScreenOnMessage(true));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(controller.getKeepScreenOnState().getEnabled());
        controller.applyKeepScreenOn(new KeepScreenOnMessage(false));
        assertFalse(controller.getKeepScreenOnState().getEnabled());
    }

    @Test
    public void trackerCallsBackWhenNoActivityIsResumed() {
        AtomicInteger calls = new AtomicInteger();
        ActivityTracker.INSTANCE.register(RuntimeEnvironment.getApplication(), () -> {
            calls.incrementAndGet();
            return kotlin.Unit.INSTANCE;
        });
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause();
        assertEquals(0, calls.get());
        second.pause();
        assertEquals(1, calls.get());
    }

    @Test
    public void reportErrorUsesSimpleClassNameAndMessage() {
        Reply reply = new Reply();
        ResultErrors.Companion.reportError(reply, new IllegalStateException("no engine"));
        assertEquals("error", reply.kind);
        assertEquals("IllegalStateException", reply.value);
        assertEquals("no engine", reply.message);
    }
}
