/*
 * Immutable set of four strings that names a route; RequestHolder builds one from the lower-cased
 * ad type, slot id, app id and package name.
 */
package cj.mobile.lysdk.core;

/**
 * 云端路由键：广告形态、目标（null 为应用级）、客户端与宿主包名。
 */
public final class RouteKey {
    public final String slotType;
    public final String targetId;
    public final String clientId;
    public final String packageName;

    public RouteKey(String slotType, String targetId, String clientId, String packageName) {
        this.slotType = slotType;
        this.targetId = targetId;
        this.clientId = clientId;
        this.packageName = packageName;
    }
}
