/*
 * Rewrites an http URL to https only when the platform network security policy forbids cleartext
 * traffic to its host; all other URLs pass through unchanged.
 */
package cj.mobile.lysdk.core;

import android.security.NetworkSecurityPolicy;

public abstract class UrlSchemeUpgrader {

    public static String upgradeCleartextUrl(String url) {
        // The scheme match ignores case. A URL of seven characters or fewer has no host and is
        // returned as is.
        if (url == null || url.length() < 8 || !url.regionMatches(true, 0, "http://", 0, 7)) {
            return url;
        }
        String host = "";
        try {
            int schemeAt = url.indexOf("://");
            if (schemeAt >= 0) {
                int start = schemeAt + 3;
                int slash = url.indexOf('/', start);
                String authority = slash < 0 ? url.substring(start) : url.substring(start, slash);
                int colon = authority.indexOf(':');
                // The host is the authority up to its first colon, so host:8080 yields host.
                host = colon < 0 ? authority : authority.substring(0, colon);
            }
        } catch (Throwable ignored) {
        }
        if (host.isEmpty()) return url;

        // If the policy cannot be queried, cleartext is assumed allowed and the URL is left
        // unchanged.
        boolean permitted = true;
        try {
            permitted = NetworkSecurityPolicy.getInstance()
                    .isCleartextTrafficPermitted(host);
        } catch (Throwable ignored) {
        }
        if (permitted) return url;

        String upgraded = "https://" + url.substring(7);
        SdkLogger.logInfoInitFlag("" + host
                + " 禁明文 → 改走 https（该地址由 ADX 以 http 下发；素材与监播同此处理）");
        return upgraded;
    }
}
