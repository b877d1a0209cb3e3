/*
 * OAID source backed by a content provider. isAvailable asks the package manager whether the
 * provider's authority resolves, and fetch calls a provider method and reads the OAID from the
 * returned bundle. Every outcome of fetch is passed to the OaidProviderCall rather than thrown, so
 * a failure here lets the chain move on to the next source.
 */
package cj.mobile.lysdk.core;

import android.content.Context;
import android.net.Uri;
import android.os.BaseBundle;

// ContentProvider
public final class ContentProviderOaidSource implements OaidSource {
    // 地址
    public static final String providerUri = StringCodec.decode("");
    // Authority
    public static final String providerAuthority = StringCodec.decode("");
    // 方法名
    public static final String callMethod = StringCodec.decode("");
    // 结果键
    public static final String resultKey = StringCodec.decode("");

    // 上下文
    public final Context context;

    // 初始化
    public ContentProviderOaidSource(Context context) {
        // Keeps the application context, so a stored source does not hold on to the caller's
        // context.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isAvailable() {
        //noinspection CatchMayIgnoreException
        try {
            // Any exception during the lookup counts as unavailable.
            return context.getPackageManager().resolveContentProvider(providerAuthority, 0) != null;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void fetch(OaidProviderCall call) {
        //noinspection CatchMayIgnoreException
        try {
            BaseBundle bundle = context.getContentResolver().call(Uri.parse(providerUri), callMethod, null, null);
            if (bundle == null) {
                call.onError(new RuntimeException(""));
                return;
            }
            String oaid = bundle.getString(resultKey);
            // A null or empty value is treated as a failure, not as a success without an id.
            if (oaid != null && !oaid.isEmpty()) {
                call.onSuccess(oaid);
                return;
            }
            call.onError(new RuntimeException(""));
        } catch (Throwable e) {
            call.onError(e);
        }
    }
}
