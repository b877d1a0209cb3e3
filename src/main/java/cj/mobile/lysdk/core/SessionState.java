/*
 * Immutable record of one authorization session; callers replace the whole instance rather than
 * change fields, so a held reference stays consistent.
 */
package cj.mobile.lysdk.core;

/**
 * 一段授权会话：序号、是否生效、是否已过期。替换即令旧快照失效。
 */
public final class SessionState {
    public final long id;
    public final boolean active;
    public final boolean expired;

    public SessionState(long id, boolean active, boolean expired) {
        this.id = id;
        this.active = active;
        this.expired = expired;
    }
}
