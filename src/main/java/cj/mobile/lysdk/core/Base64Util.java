package cj.mobile.lysdk.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64（无换行）。
 */
public abstract class Base64Util {

    public static String encode(String text) {
        return text == null ? "" : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
