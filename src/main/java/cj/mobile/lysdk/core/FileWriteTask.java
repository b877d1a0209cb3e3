package cj.mobile.lysdk.core;

import java.io.File;

/**
 * Writes a string value to a file when run.
 * <p>
 * Failures are swallowed.
 */
public final class FileWriteTask implements Runnable {

    public final File file;

    public final String content;

    /**
     * @param file    target file
     * @param content string to persist
     */
    public FileWriteTask(File file, String content) {
        this.file = file;
        this.content = content;
    }

    @Override
    public final void run() {
        // Any failure is dropped, and the caller gets no sign whether the write happened.
        try {
            AdPool.writeFile(file, content);
        } catch (Throwable ignored) {
        }
    }
}
