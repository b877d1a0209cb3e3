package cj.mobile.lysdk.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告图片：经 HTTP 取回并解码，按地址留在内存中。
 */
public abstract class ImageLoader {
    static final Map<String, Bitmap> cache = new ConcurrentHashMap<>();

    /** 后台取回并留存，供展示时直接使用。 */
    public static void preload(String url) {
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
                conn = (HttpURLConnection) new URL(UrlSchemeUpgrader.upgradeCleartextUrl(url)).openConnection();
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(10000);
                HttpExecutor.applyUserAgent(conn);
                if (conn.getResponseCode() / 100 != 2) continue;
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] chunk = new byte[8192];
                    for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
                }
                byte[] data = buffer.toByteArray();
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    cache.put(url, bitmap);
                    return bitmap;
                }
            } catch (Exception e) {
                SdkLogger.warn("图片加载失败 " + TrackEngine.maskHost(url) + "：" + e);
            } finally {
                if (conn != null) conn.disconnect();
            }
        }
        return null;
    }
}
