/*
 * Loads ad bitmaps over HTTP on the shared cached pool and keeps them in a process-wide map keyed
 * by url. load bumps the ImageRequest tied to an ImageView so that only the newest request may
 * update it, then hands the work to ImageLoadTask. preload and getSize use the same cache.
 * loadBitmap does the fetch, retrying up to a count, and is the only method here that fills the
 * cache.
 */
package cj.mobile.lysdk.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告图片：经 HTTP 取回并解码，按地址留在内存中，在主线程交给 ImageView 与回调。
 */
public abstract class ImageLoader {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Nothing in this class removes entries, so fetched bitmaps stay for the life of the process.
     */
    static final Map<String, Bitmap> cache = new ConcurrentHashMap<>();
    /**
     * WeakHashMap lets an ImageView be collected along with its request. It is not thread-safe, so
     * every access goes through the lock in getHolder.
     */
    static final Map<ImageView, ImageRequest> requests = new WeakHashMap<>();

    /** 取图：view 不为 null 时上屏（只认该 view 的最新请求），callback 只在取到图时回调。空地址不做事。 */
    public static void load(String url, ImageView view, BitmapCallback callback) {
        if (url == null || url.isEmpty()) return;
        ImageRequest request = view != null ? getHolder(view, true) : null;
        if (request != null) {
            synchronized (request) {
                // Bumping version under the request lock makes a result from any older load fail
                // the version check in ImageRequest.apply.
                request.version++;
                request.url = url;
                request.ready = false;
                request.pending = true;
            }
        }
        // The uptime timestamp is taken when the work is queued, not when it runs.
        HttpExecutor.cachedPool.execute(new ImageLoadTask(url, request, android.os.SystemClock.uptimeMillis(), view, callback));
    }

    public static ImageRequest getHolder(ImageView view, boolean create) {
        synchronized (requests) {
            ImageRequest request = requests.get(view);
            // A request is created only when asked, so isLoaded never adds entries.
            if (request == null && create) requests.put(view, request = new ImageRequest());
            return request;
        }
    }

    /** 该 view 的图已上屏。 */
    public static boolean isLoaded(ImageView view) {
        ImageRequest request = getHolder(view, false);
        // A view with no drawable counts as not loaded, even if ready was set.
        if (request == null || view.getDrawable() == null) return false;
        synchronized (request) {
            return request.ready;
        }
    }

    /** 已取回图片的宽高；未取回时为 null（不发请求）。 */
    public static int[] getSize(String url) {
        Bitmap bitmap = url == null ? null : cache.get(url);
        return bitmap == null ? null : new int[] {bitmap.getWidth(), bitmap.getHeight()};
    }

    /** 日志级别：3 info，4 warn，其余 debug。 */
    public static void log(int level, String message) {
        if (level == 3) SdkLogger.info(message);
        else if (level >= 4) SdkLogger.warn(message);
        else SdkLogger.log(message);
    }

    /** 后台取回并留存，供展示时直接使用。 */
    public static void preload(String url) {
        // Skips urls that are already cached.
        if (url == null || url.isEmpty() || cache.containsKey(url)) return;
        HttpExecutor.cachedPool.execute(() -> loadBitmap(1, url));
    }

    /** 取回并解码（最多 attempts 次）；已留存时直接返回，失败为 null。 */
    public static Bitmap loadBitmap(int attempts, String url) {
        Bitmap cached = cache.get(url);
        if (cached != null) return cached;
        for (int i = 0; i < attempts; i++) {
            HttpURLConnection conn = null;
            try {
                // The address is passed through UrlSchemeUpgrader before connecting.
                conn = (HttpURLConnection) new URL(UrlSchemeUpgrader.upgradeCleartextUrl(url)).openConnection();
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(10000);
                HttpExecutor.applyUserAgent(conn);
                // A non-2xx status moves on to the next attempt without logging; the finally block
                // still disconnects.
                if (conn.getResponseCode() / 100 != 2) continue;
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] chunk = new byte[8192];
                    // Reads the whole body into memory before decoding.
                    for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
                }
                byte[] data = buffer.toByteArray();
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // A body that does not decode leaves bitmap null, and the loop makes its next
                // attempt.
                if (bitmap != null) {
                    cache.put(url, bitmap);
                    return bitmap;
                }
            } catch (Exception e) {
                // The host is masked before the url is logged.
                SdkLogger.warn("图片加载失败 " + TrackEngine.maskHost(url) + "：" + e);
            } finally {
                // Disconnect runs on every path, including the continue above.
                if (conn != null) conn.disconnect();
            }
        }
        return null;
    }
}
