/*
 * A compare-and-set loop over the holder's state reference that marks a cached entry's version as
 * published, but only while that entry is still current and its version is newer.
 */
package cj.mobile.lysdk.core;

/**
 * 落盘提交条件：该结果仍是状态中的最新缓存，且比已落盘的版本新；成立时把它记为已落盘。
 */
public final class AtomicStateUpdater {
    public final StateHolder holder;
    public final CachedEntry entry;

    public AtomicStateUpdater(StateHolder holder, CachedEntry entry) {
        this.holder = holder;
        this.entry = entry;
    }

    public boolean tryAdvance() {
        while (true) {
            StateSnapshot s = holder.ref.get();
            // Fails if another entry has replaced this one, or if an equal or newer version is
            // already published; for example, published 5 and entry version 5 returns false.
            if (s.cachedEntry != entry || s.publishedVersion >= entry.version) return false;
            // Copies every other field so only publishedVersion changes; if another thread changed
            // the state first, the loop rereads it and checks again.
            StateSnapshot next = new StateSnapshot(s.config, s.generation, s.version, s.cachedEntry, s.lastResult,
                    s.invalidated, s.invalidatedVersion, s.timing, entry.version);
            if (holder.ref.compareAndSet(s, next)) return true;
        }
    }
}
