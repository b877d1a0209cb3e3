/*
 * Passes fixed authority, URI and column values, each computed once when the class is initialised,
 * to ContentIdProvider.
 */
package cj.mobile.lysdk.core;

import android.content.Context;

/**
 * vivo 的标识 ContentProvider。
 */
public final class VivoIdProvider extends ContentIdProvider {
    public static final String authority = Obfuscation.decode("");
    public static final String uri = Obfuscation.decode("");
    public static final String column = Obfuscation.decode("");

    public VivoIdProvider(Context context) {
        super(context, authority, uri, column);
    }
}
