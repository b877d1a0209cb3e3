/*
 * Base class the host extends to allow or refuse the use of identifiers and the app list, and to
 * supply its own identifiers. The defaults allow everything, do not limit personalised ads and
 * supply no identifiers.
 */
package cj.mobile.lysdk;

/**
 * 宿主实现的隐私控制；未设置控制器时一律允许。
 */
public abstract class LYSDKController {
    public boolean isCanUseOaid() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean isCanUseAppList() {
        return true;
    }

    public boolean isLimitPersonalizedAd() {
        return false;
    }

    /** 宿主传入的 OAID；SDK 自采不可用时兜底。 */
    public String getDevOaid() {
        return null;
    }

    public String getDevAndroidId() {
        return null;
    }

    public String getDevCaid() {
        return null;
    }
}
