package cj.mobile.lysdk.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 厂商标识 ContentProvider：按 uri 查询，取 column 列为 OAID；提供方不存在时不可用。
 */
abstract class ContentIdProvider implements OaidSource {
    public final Context context;
    private final String authority;
    private final String uri;
    private final String column;

    ContentIdProvider(Context context, String authority, String uri, String column) {
        this.context = context.getApplicationContext();
        this.authority = authority;
        this.uri = uri;
        this.column = column;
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
            else call.onError(new RuntimeException(getClass().getSimpleName() + " OAID empty"));
        } catch (Throwable e) {
            call.onError(e);
        }
    }
}
