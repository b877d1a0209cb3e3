/*
 * Passes an authority, a URI and a column name from class constants to the ContentIdProvider base,
 * and adds nothing else.
 */
package cj.mobile.lysdk.core;

import android.content.Context;

/**
 * OEM 的标识 ContentProvider。
 */
public final class OemIdProvider extends ContentIdProvider {
    public static final String authority = Obfuscation.decode("");
    public static final String uri = Obfuscation.decode("");
    public static final String column = Obfuscation.decode("");

    public OemIdProvider(Context context) {
        super(context, authority, uri, column);
    }
}
