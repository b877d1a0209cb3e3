/*
 * Reads and writes a cached list of integers as comma-separated UTF-8 text in a file named
 * lysdk_applist inside a given directory. Both readAppList and writeAppList first take a
 * FileLockHolder on that directory and release it in finally. If the lock can't be had, a read
 * returns null and a write does nothing. A write is committed through AtomicFileWriter only when
 * the supplied AtomicStateUpdater agrees to advance, and parseAppList turns the file text back
 * into a JSONArray.
 */
package cj.mobile.lysdk.core;

import android.util.AtomicFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;

/**
 * Stores the installed-app list as comma-separated integers.
 */
public final class AppListCache {
    public static final ReentrantLock lock = new ReentrantLock();

    public JSONArray readAppList(File hostDir) {
        File file = new File(hostDir, "lysdk_applist");
        // The read goes ahead if either the main file or its .bak sibling exists, because
        // AtomicFile.openRead restores the main file from the backup when one is present.
        if (!file.exists()) {
            File backup = new File(file.getPath() + ".bak");
            if (!backup.exists()) {
                return null;
            }
        }
        FileLockHolder lockHolder = FileLockHolder.acquire(hostDir);
        if (lockHolder == null) {
            return null;
        }
        try {
            AtomicFile atomicFile = new AtomicFile(file);
            FileInputStream input = atomicFile.openRead();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] temp = new byte[512];
                while (true) {
                    int read = input.read(temp);
                    if (read == -1) {
                        JSONArray result = parseAppList(new String(buffer.toByteArray(), "UTF-8"));
                        buffer.close();
                        input.close();
                        return result;
                    }
                    // The read stops at 65536 bytes, and a larger file yields null rather than a
                    // partial list. For example, 65000 buffered bytes plus a 512-byte read is
                    // 65512, which is kept; another 512 makes 66024 and aborts.
                    if (buffer.size() + read > 65536) {
                        buffer.close();
                        input.close();
                        return null;
                    }
                    buffer.write(temp, 0, read);
                }
            } finally {
                // Closing here covers the exception path; on the normal paths the stream was
                // already closed, and a second close of a FileInputStream has no effect.
                if (input != null) {
                    try {
                        input.close();
                    } catch (Throwable closeFailure) {
                    }
                }
            }
        } catch (Throwable ignored) {
            // Any failure, such as the file vanishing before the lock was held or bad UTF-8
            // handling, yields null.
            return null;
        } finally {
            lockHolder.release();
        }
    }

    public void writeAppList(File hostDir, JSONArray packages, AtomicStateUpdater manifest) {
        String serialized;
        try {
            StringBuilder builder = new StringBuilder();
            // The text is built before locking. A non-integer element makes getInt throw, and the
            // write is skipped entirely; for example, [3, -7, 12] becomes "3,-7,12".
            for (int index = 0; index < packages.length(); index++) {
                if (index > 0) {
                    builder.append(',');
                }
                builder.append(packages.getInt(index));
            }
            serialized = builder.toString();
        } catch (Throwable buildFailed) {
            return;
        }
        FileLockHolder lockHolder = FileLockHolder.acquire(hostDir);
        if (lockHolder == null) {
            return;
        }
        FileOutputStream output = null;
        AtomicFileWriter writer = null;
        try {
            File file = new File(hostDir, "lysdk_applist");
            writer = new AtomicFileWriter(file);
            output = writer.startWrite();
            output.write(serialized.getBytes("UTF-8"));
            // Syncing the descriptor pushes the bytes to disk before the commit decision.
            output.getFD().sync();
            // The write is finished only when manifest.tryAdvance() returns true; otherwise
            // failWrite is called on the same stream instead.
            if (manifest.tryAdvance()) {
                writer.finishWrite(output);
            } else {
                try {
                    writer.failWrite(output);
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable writeFailure) {
            if (output != null && writer != null) {
                try {
                    writer.failWrite(output);
                } catch (Throwable ignored) {
                }
            }
        } finally {
            lockHolder.release();
        }
    }

    /**
     * Returns an empty array for empty input and null for any malformed entry. Each part is
     * trimmed, may begin with one '-', and must then hold at least one digit and only digits. For
     * example, " 4, -2" gives [4,-2], while "4,,5" or "-" gives null because an empty or sign-only
     * part fails the length check. The -1 split limit keeps trailing empty parts, so "4," is
     * rejected too. A value outside int range makes parseInt throw, which returns null.
     */
    public static JSONArray parseAppList(String content) {
        JSONArray result = new JSONArray();
        if (content.isEmpty()) {
            return result;
        }
        try {
            for (String part : content.split(",", -1)) {
                String trimmed = part.trim();
                int index = 0;
                if (!trimmed.isEmpty() && trimmed.charAt(0) == '-') {
                    index = 1;
                }
                if (index == trimmed.length()) {
                    return null;
                }
                while (index < trimmed.length()) {
                    char ch = trimmed.charAt(index);
                    if (ch < '0' || ch > '9') {
                        return null;
                    }
                    index++;
                }
                result.put(Integer.parseInt(trimmed));
            }
            return result;
        } catch (Throwable parseFailure) {
            return null;
        }
    }
}
