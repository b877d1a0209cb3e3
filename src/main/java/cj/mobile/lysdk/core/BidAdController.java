package cj.mobile.lysdk.core;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 已展示广告的控制器：摇一摇挂载状态、是否在前台、素材是否过期。
 */
public class BidAdController {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 挂着摇一摇的广告。 */
    public static final Set<BidAdController> shakeRegistry = Collections.newSetFromMap(new ConcurrentHashMap<BidAdController, Boolean>());

    /** 素材过期时刻（毫秒），0 为不过期。 */
    public volatile long expireAt;
    /** 广告视图处于前台。 */
    public volatile boolean frontmost;

    public boolean isCacheExpired() {
        return expireAt > 0 && System.currentTimeMillis() > expireAt;
    }

    public boolean isFrontmost() {
        return frontmost;
    }

    /** 取消摇一摇。 */
    public void disarmShake() {
        shakeRegistry.remove(this);
    }
}
