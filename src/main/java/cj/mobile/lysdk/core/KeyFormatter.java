/*
 * Passes a tracking URL through UrlSchemeUpgrader's cleartext-to-https upgrade and returns the
 * result.
 */
package cj.mobile.lysdk.core;

/**
 * 监测地址发送前的整理：禁明文的域名改走 https。
 */
public abstract class KeyFormatter {

    public static String format(String url) {
        return UrlSchemeUpgrader.upgradeCleartextUrl(url);
    }
}
