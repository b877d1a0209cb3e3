/*
 * decode reverses a Base64-plus-repeating-key XOR encoding: it Base64-decodes the text, XORs each
 * byte with the key, and reads the result as UTF-8. Null, empty and malformed input all give an
 * empty string, so callers never receive null.
 */
package cj.mobile.lysdk.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 本地记录文件的编码：Base64(明文 XOR key)。decode 为其逆；隐藏常量的空串仍为空串，无法解码时为空串。
 */
public abstract class Obfuscation {
    public static final byte[] key = "lysdk-record".getBytes(StandardCharsets.UTF_8);

    public static String decode(String text) {
        if (text == null || text.isEmpty()) return "";
        try {
            byte[] data = Base64.decode(text, Base64.NO_WRAP);
            // The key repeats every key.length bytes; with this 12-byte key, byte 12 uses key[0]
            // again.
            for (int i = 0; i < data.length; i++) data[i] ^= key[i % key.length];
            return new String(data, StandardCharsets.UTF_8);
        } catch (Throwable e) {
            return "";
        }
    }
}
