/*
 * Turns a detected shake into a trigger report and an ad click. report runs on the calling thread,
 * builds the diagnostic maps and posts reportTrigger to the main handler. reportTrigger rechecks
 * the ad's state, counts the trigger for its slot, sends diag report 10, and then either grades
 * the shake or dispatches a click.
 */
package cj.mobile.lysdk.core;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 摇一摇触发后组装采样参数，切回主线程校验广告状态，再上报并派发点击。
 */
public final class ShakeReporter {
    public final BidAdController ad;
    /**
     * Only the first element is read, and a null there means nothing is reported.
     */
    public final ShakeController[] samples;
    /**
     * The generation of the shake that produced this reporter. If it differs from the ad's current
     * generation, the report is dropped.
     */
    public final long shakeGeneration;
    public final View view;

    public ShakeReporter(BidAdController ad, ShakeController[] samples,
                  long shakeGeneration, View view) {
        this.ad = ad;
        this.samples = samples;
        this.shakeGeneration = shakeGeneration;
        this.view = view;
    }

    public void report() {
        final ShakeController s = samples[0];
        if (s == null) return;
        // Checked here and again on the main thread, because the ad can change between posting and
        // running.
        if (ad.shakeGeneration != shakeGeneration) return;
        if (!ad.isFrontmost()) return;
        final Map<String, String> diag = new HashMap<String, String>();
        diag.put("", "2");
        diag.put("", String.valueOf(Math.round(s.scoreX * 100)));
        diag.put("", String.valueOf(Math.round(s.scoreY * 100)));
        diag.put("", String.valueOf(Math.round(s.scoreZ * 100)));
        final Map fields = SdkLogger.buildFields("grade", s.grade,
                        "peak", Math.round(s.peak * 100.0) / 100.0,
                        "baseline", Math.round(0f * 100.0) / 100.0,
                        "margin", Math.round(s.margin * 100.0) / 100.0,
                        "backoff", 1.0F, "linear", s.linear ? 1 : 0,
                        "slotId", ad.slotId,
                        "type", ad.adType.name(), "shakeGeneration", shakeGeneration);
        // 切回主线程处理触发
        BidAdController.mainHandler.post(new Runnable() {
            public void run() {
                ShakeReporter.this.reportTrigger(shakeGeneration, view, fields, diag);
            }
        });
    }

    /**
     * diag receives the fields map built by report, and clickDiag receives the score map,
     * following the argument order used in report.
     */
    public void reportTrigger(long generation, View reportTarget, Map diag, Map clickDiag) {
        if (ad.shakeGeneration != generation || ad.closed || !ad.rendered || !ad.isFrontmost()) return;
        if (ad.sdkRoutingEnabled
                && !SplashLoader.isMaterialFlagged(ad.container)
                && !SplashLoader.isMaterialReady(reportTarget)) return;
        // 按广告位累计触发次数
        ShakeMonitor monitor = ShakeMonitor.INSTANCE;
        String slotId = ad.slotId;
        String key = slotId == null ? "" : slotId;
        // If putIfAbsent finds a counter stored by another caller, that one is used, so concurrent
        // first triggers for a slot share one counter.
        TimeSpan counter = monitor.slots.get(key);
        if (counter == null) {
            TimeSpan created = new TimeSpan();
            counter = monitor.slots.putIfAbsent(key, created);
            if (counter == null) {
                counter = created;
            }
        }
        synchronized (counter) {
            counter.trigger += 1L;
            // Once a slot has 20 or more exposures, every trigger also logs the slot's stats.
            if (counter.exposure >= 20L) {
                ShakeMonitor.logLevelStats(slotId, counter);
            }
        }
        diag.putAll(ExtraParams.create("trigger", null));
        ad.addShakeStateFields(diag);
        SdkLogger.reportDiag(ad.reportScope, ad.requestId, 10, diag, System.currentTimeMillis());
        // An expired cache routes the click through triggerShakeByGrade; otherwise the click is
        // dispatched directly.
        if (ad.isCacheExpired()) {
            BidAdController.triggerShakeByGrade(ad, clickDiag);
            return;
        }
        ad.dispatchClickEvent(clickDiag, null, null);
    }
}
