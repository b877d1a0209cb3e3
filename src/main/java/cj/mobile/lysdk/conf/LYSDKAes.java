/*
 * Stands for the package-to-number mapping, but getPackageMapping always returns null, so callers
 * get no mapping.
 */
package cj.mobile.lysdk.conf;

/**
 * 包名到编号的映射（"包名:编号;包名:编号"）。映射数据是隐藏数据，不在本工程内：返回 null，
 * 应用列表随之为空（调用方按 mapping_error 处理）。
 */
public final class LYSDKAes {
    private LYSDKAes() {
    }

    public static String getPackageMapping() {
        return null;
    }
}
