/*
 * Mutable record of one touch: the down and up points in view and raw screen coordinates, plus a
 * submission flag and extra data.
 */
package cj.mobile.lysdk.core;

/**
 * 一次点击/按压的记录：按下与抬起的视图内坐标和屏幕坐标，以及提交时的附加信息。
 */
public final class AdResponse {
    public float downX;
    public float downY;
    public float rawDownX;
    public float rawDownY;
    public float upX;
    public float upY;
    public float rawUpX;
    public float rawUpY;
    public boolean submitted;
    public Object extra;
    public int timingToken;
    public int countdownValue;
}
