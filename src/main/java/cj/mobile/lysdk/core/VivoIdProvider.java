package cj.mobile.lysdk.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * vivo：从厂商标识 ContentProvider 查询 OAID；提供方不存在时不可用。
 */
public final class VivoIdProvider implements OaidProvider2 {
    public static final String authority = Obfuscation.decode("");
    public static final String uri = Obfuscation.decode("");
    public static final String column = Obfuscation.decode("");
    public final Context context;

    public VivoIdProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isAvailable() {
        try {
            return context.getPackageManager().resolveContentProvider(authority, 0) != null;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void fetch(OaidProviderCall call) {
        try (Cursor cursor = context.getContentResolver().query(Uri.parse(uri), null, null, null, null)) {
            String oaid = cursor != null && cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(column)) : null;
            if (oaid != null && !oaid.isEmpty()) call.onSuccess(oaid);
            else call.onError(new RuntimeException("vivo OAID empty"));
        } catch (Throwable e) {
            call.onError(e);
        }
    }
}
