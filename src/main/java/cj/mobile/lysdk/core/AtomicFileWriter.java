/*
 * A plain subclass of android.util.AtomicFile; its behaviour is entirely AtomicFile's.
 */
package cj.mobile.lysdk.core;

import android.util.AtomicFile;

import java.io.File;

/**
 * 原子写文件（android.util.AtomicFile：写 .new，提交时替换，保留 .bak 约定）。
 */
public final class AtomicFileWriter extends AtomicFile {
    public AtomicFileWriter(File file) {
        super(file);
    }
}
