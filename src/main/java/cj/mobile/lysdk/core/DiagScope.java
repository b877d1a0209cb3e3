/*
 * Scopes nest per thread like a stack through the ThreadLocal in DiagUtil. The applied flag ties
 * the merge to close: a result that was merged is not reported again, and an unmerged one is
 * reported once when the scope closes.
 */
package cj.mobile.lysdk.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 诊断作用域。构造时成为当前线程的作用域并登记父作用域，{@link #close()} 时恢复父作用域。
 * 持有的 OAID 诊断结果可经 {@link #mergeOaidDiag(LinkedHashMap, long)} 合并进上报字段；
 * 关闭时若结果仍未认领，则单独上报。close 只生效一次。
 */
public final class DiagScope implements AutoCloseable {
    public final DiagHeader context;
    public final String tag;
    public final DiagScope parent;

    public OaidDiagResult current;
    public boolean applied, finished, closed;

    public DiagScope(DiagHeader context, String tag) {
        this.context = context;
        this.tag = tag;
        this.parent = DiagUtil.threadContext.get();
        // The new scope becomes current at construction, so it should be closed on the same
        // thread, usually with try-with-resources.
        DiagUtil.threadContext.set(this);
    }

    /**
     * 若本作用域持有有效的 OAID 诊断结果，则将诊断块注入 {@code base} 的副本并返回；
     * 否则原样返回 {@code base}。
     */
    public Map mergeOaidDiag(LinkedHashMap base, long nowMs) {
        // Reset on every call, so a later merge that fails leaves the result unclaimed and close
        // reports it.
        applied = false;
        if (current == null || current.diagId.isEmpty()
                || !DiagUtil.isSameDayAndClose(current.record.timeMs, nowMs)
                || !SdkLogger.canReport(context)) {
            return base;
        }
        try {
            // Works on a copy, so the caller's map is never mutated, even on the early returns.
            Map dataMap = new LinkedHashMap<>(base);
            for (Map.Entry e : (Set<Map.Entry>) current.record.fields.entrySet()) {
                // On a collision the original map is returned and applied stays false, so the
                // result is reported separately at close.
                if (dataMap.containsKey(e.getKey())) return base;   // 键碰撞时放弃合并
                dataMap.put((String) e.getKey(), e.getValue());
            }
            dataMap.put("oaidDiagId", current.diagId);
            dataMap.put("oaidDiagAtMs", current.record.timeMs);
            applied = true;
            return dataMap;
        } catch (Throwable t) {
            return base;
        }
    }

    @Override
    public void close() {
        if (finished) return;                   // 一次性
        finished = true;
        // Only the current top scope restores its parent. Closing a scope out of order leaves the
        // thread's current scope untouched.
        if (DiagUtil.threadContext.get() == this) {
            // remove() clears the ThreadLocal entry instead of storing null.
            if (parent == null) DiagUtil.threadContext.remove();
            else DiagUtil.threadContext.set(parent);
        }
        // 诊断结果未被认领时在关闭时单独上报
        if (current != null && !applied) {
            // Reports with the result's own header, not with this scope's context.
            SdkLogger.report(current.header, current.record.tag, current.record.code, current.record.fields, current.record.timeMs);
        }
    }
}
