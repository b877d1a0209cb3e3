/*
 * Mutable result of one OAID collection: the chosen value and its source code, each source's raw
 * value, whether the two self-collected values agree, conflict and empty-reason notes, and
 * per-source timing deltas, which stay -1 until set.
 */
package cj.mobile.lysdk.core;

/**
 * 一次 OAID 聚合的结果：取用值与来源（1 厂商、2 MSA、3 宿主、4 无），以及各来源原值与对齐情况。
 */
public final class AdIdInfo {
    public static final int VENDOR = 1;
    public static final int MSA = 2;
    public static final int HOST = 3;
    public static final int NONE = 4;

    public String oaid;
    public int source = NONE;
    public String vendorOaid;
    public String msaOaid;
    public String hostOaid;
    /** 自采两路的对齐：0 不足两路，1 一致，2 不一致。 */
    public int alignStatus;
    public boolean selfConflict;
    public String emptyReason;
    public long vendorMonoDeltaMs = -1L;
    public long msaMonoDeltaMs = -1L;
}
