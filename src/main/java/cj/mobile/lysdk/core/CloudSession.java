package cj.mobile.lysdk.core;

/**
 * 云端会话：来源、绑定的 OAID、修订号与作用域。
 */
public final class CloudSession {
    public final String sourceId;
    public final String oaid;
    public final long revision;
    public final String scope;

    public CloudSession(String sourceId, String oaid, long revision, String scope) {
        this.sourceId = sourceId;
        this.oaid = oaid;
        this.revision = revision;
        this.scope = scope;
    }
}
