/*
 * Hex-encodes an MD5 or SHA-256 digest of a string's UTF-8 bytes.
 */
package cj.mobile.lysdk.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 摘要：md5 用于标识脱敏，sign 为请求签名（SHA-256）。结果为小写十六进制。
 */
public abstract class HashUtil {

    public static String md5(String text) {
        return hex("MD5", text);
    }

    public static String sign(String text) {
        return hex("SHA-256", text);
    }

    private static String hex(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder(digest.length * 2);
            // Masking with 0xFF keeps negative bytes as two digits; for example, byte -1 formats
            // as ff.
            for (byte b : digest) out.append(String.format("%02x", b & 0xFF));
            return out.toString();
        } catch (Exception e) {
            // Any failure, including a null text, returns null, so callers must handle null.
            return null;
        }
    }
}
