/*
 * Relays a deeplink through a short-lived Activity. open() parks the ad in the static pending map
 * under its request id and starts the activity. onCreate resolves and launches the deeplink, then
 * schedules two delayed tasks. complete() picks success or fallback, and finish() clears the
 * timers, the callbacks and the map entry. The pending map is the only link between caller and
 * activity, so each entry lives from open() until finish().
 */
package cj.mobile.lysdk.render;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cj.mobile.lysdk.core.BidAdController;
import cj.mobile.lysdk.core.DeeplinkDownloader;
import cj.mobile.lysdk.core.DeeplinkRelayCallbacks;
import cj.mobile.lysdk.core.DeeplinkRelayTask;
import cj.mobile.lysdk.core.DeeplinkTimeoutTask;
import cj.mobile.lysdk.core.DownloadStarter;
import cj.mobile.lysdk.core.SdkLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 深链中转：打开广告的深链；另一个应用接走（本应用的界面全部停下）即算到达；
 * 1.5 秒内无人接走或没有应用能打开时，改开下载或落地页；离开后久未回来则静默收场。
 */
public class LYSDKDeeplinkRelayActivity extends Activity {
    public static final String EXTRA_DEEPLINK = "lysdk.deeplink";
    public static final String EXTRA_FALLBACK = "lysdk.fallback";
    public static final String EXTRA_SESSION = "lysdk.session";
    /**
     * Keyed by requestId; a second open() with the same id replaces the earlier ad.
     */
    static final Map<String, BidAdController> pending = new ConcurrentHashMap<>();

    public boolean handled;
    public boolean awaitingReturn;
    public boolean finished;
    public int startedCount;
    public String sessionId;
    public final Handler handler = new Handler(Looper.getMainLooper());
    private DeeplinkRelayCallbacks callbacks;
    private String fallback;

    /** 经中转打开广告 ad 的深链，fallback 为打不开时的下载或落地页地址。 */
    public static void open(Context context, BidAdController ad, String deeplink, String fallback) {
        pending.put(ad.requestId, ad);
        Intent intent = new Intent(context, LYSDKDeeplinkRelayActivity.class).putExtra(EXTRA_DEEPLINK, deeplink)
                .putExtra(EXTRA_FALLBACK, fallback).putExtra(EXTRA_SESSION, ad.requestId);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isStillPending(LYSDKDeeplinkRelayActivity relay) {
        // Either the relay's own flag or Android's finishing state ends the relay, so both are
        // checked.
        return !relay.finished && !relay.isFinishing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra(EXTRA_SESSION);
        fallback = getIntent().getStringExtra(EXTRA_FALLBACK);
        // String.valueOf turns a missing extra into the text "null", so Uri.parse never receives
        // null.
        Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(getIntent().getStringExtra(EXTRA_DEEPLINK))));
        BidAdController ad = sessionId != null ? pending.get(sessionId) : null;
        // The hook runs before the resolve check, so it fires even when no app can open the link.
        if (ad != null && ad.beforeDeeplinkHook != null) ad.beforeDeeplinkHook.run();
        // With no matching activity, complete(false, true) goes straight to the fallback; no
        // callbacks or timers are set up.
        if (getPackageManager().resolveActivity(target, 0) == null) {
            complete(false, true);
            return;
        }
        callbacks = new DeeplinkRelayCallbacks(this);
        // Callbacks are registered before startActivity so no pause or stop of this app's
        // activities is missed.
        getApplication().registerActivityLifecycleCallbacks(callbacks);
        startActivity(target);
        awaitingReturn = true;
        // Both tasks receive this activity, with delays of 1500 ms and 30000 ms, on the
        // main-looper handler that finish() clears.
        handler.postDelayed(new DeeplinkRelayTask(this), 1500L);
        handler.postDelayed(new DeeplinkTimeoutTask(this), 30000L);
    }

    /** 结束中转：arrived 为深链已被接走；否则按 openFallback 打开下载或落地页。 */
    public void complete(boolean arrived, boolean openFallback) {
        // handled makes completion run once, even if another path calls it again.
        if (handled) return;
        handled = true;
        // The ad must be read here, before finish() removes it from pending.
        BidAdController ad = sessionId != null ? pending.get(sessionId) : null;
        if (arrived) {
            SdkLogger.log(sessionId, "DEEPLINK", "深链已打开");
        } else if (openFallback && fallback != null && !fallback.isEmpty()) {
            SdkLogger.log(sessionId, "DEEPLINK", "深链未被打开，改走兜底");
            if (ad != null && ad.deeplinkFallbackHook != null) ad.deeplinkFallbackHook.run();
            // A fallback equal to the ad's own download URL goes through the download
            // confirmation, using the container's context when there is one; any other fallback
            // opens as a landing page.
            if (ad != null && fallback.equals(DeeplinkDownloader.downloadUrlOf(ad))) {
                DeeplinkDownloader.confirmAndDownload(ad.container != null ? ad.container.getContext() : this, ad);
            } else {
                DownloadStarter.start(getApplicationContext(), "landing", fallback, sessionId);
            }
        }
        // Reached on every first call, whether the link arrived, fell back or had no fallback, so
        // cleanup always follows.
        finish(arrived, openFallback);
    }

    public void finish(boolean arrived, boolean openFallback) {
        finished = true;
        // Passing null removes every task and message on this handler, which cancels both timers.
        handler.removeCallbacksAndMessages(null);
        if (callbacks != null) getApplication().unregisterActivityLifecycleCallbacks(callbacks);
        if (sessionId != null) pending.remove(sessionId);
        finish();
    }
}
