/*
 * Holds a two-level lock on the app-list cache: the in-process AppListCache.lock plus an exclusive
 * file lock on lysdk_applist.lock in the given directory. acquire returns null unless both are
 * obtained, undoing any partial step, and each non-null result must be released once.
 */
package cj.mobile.lysdk.core;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public final class FileLockHolder {
    public final RandomAccessFile file;
    public final FileLock lock;

    public FileLockHolder(RandomAccessFile file, FileLock lock) {
        this.file = file;
        this.lock = lock;
    }

    public static FileLockHolder acquire(File dir) {
        if (!AppListCache.lock.tryLock()) {
            return null;
        }

        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(new File(dir, "lysdk_applist.lock"), "rw");
            FileLock fileLock = raf.getChannel().tryLock();
            if (fileLock != null) {
                return new FileLockHolder(raf, fileLock);
            }
        } catch (Throwable ignored) {
        }

        if (raf != null) {
            try {
                raf.close();
            } catch (Throwable ignored) {
            }
        }
        // Reached on any failure, whether the file lock is held elsewhere or an exception
        // occurred, so the in-process lock is not left held.
        AppListCache.lock.unlock();
        return null;
    }

    public void release() {
        try {
            lock.release();
        } catch (Throwable ignored) {
        }

        try {
            file.close();
        } catch (Throwable ignored) {
        }

        AppListCache.lock.unlock();
    }
}
