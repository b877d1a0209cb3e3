package cj.mobile.lysdk.core;

/**
 * 进程级一次性标记。
 */
public abstract class SdkFlags {
    /** 连接预热已启动。 */
    public static volatile boolean initialized;
}
