/*
 * Assembles a GIF89a byte stream in an in-memory buffer. The constructor writes the header, the
 * logical screen descriptor and the global table. loop and frame append blocks at whatever point
 * they are called, so tests call loop straight after construction, and finish appends the trailer
 * and returns the bytes. Every colour table has exactly 4 entries and LZW uses a minimum code size
 * of 2, so colour indexes must be 0 to 3.
 */
package cj.mobile.blk;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/** Writes small GIF89a files for tests and the example: colour tables, frames, disposal, loops. */
public final class GifWriter {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** A logical screen of width x height with a global colour table of 4 entries (0xRRGGBB). */
    public GifWriter(int width, int height, int... colors) {
        bytes('G', 'I', 'F', '8', '9', 'a');
        shorts(width, height);
        // Packed field: 0x80 sets the global-table flag and a size field of 1 means 2^(1+1) = 4
        // entries. It is followed by background index 0 and aspect ratio 0.
        bytes(0x80 | 1, 0, 0);
        table(colors);
    }

    /** The NETSCAPE block: passes after the first, 0 for forever. */
    public GifWriter loop(int count) {
        bytes(0x21, 0xFF, 11);
        bytes('N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0');
        // A 3-byte sub-block with id 1 is followed by the 16-bit loop count and a zero terminator.
        bytes(3, 1);
        shorts(count);
        bytes(0);
        return this;
    }

    /**
     * A frame; indexes are row-major in display order. transparent is -1 for none, local is null for the
     * global table.
     */
    public GifWriter frame(int x, int y, int w, int h, int delayMs, int dispose, int transparent,
            int[] local, boolean interlaced, int... indexes) {
        // Graphic control extension: disposal sits in bits 2 to 4 and bit 0 flags transparency.
        // For example, dispose 3 with transparent 0 gives (3 << 2) | 1 = 0x0D.
        bytes(0x21, 0xF9, 4, (dispose << 2) | (transparent >= 0 ? 1 : 0));
        // The delay is stored in hundredths of a second; 250 ms becomes 25, and integer division
        // drops any remainder (105 ms becomes 10).
        shorts(delayMs / 10);
        // The transparent index is written as 0 when there is none, because the flag bit already
        // says it is unused. Then come the block terminator and the image separator 0x2C.
        bytes(Math.max(transparent, 0), 0, 0x2C);
        shorts(x, y, w, h);
        // 0x81 flags a 4-entry local table and 0x40 flags interlacing.
        bytes((local != null ? 0x81 : 0) | (interlaced ? 0x40 : 0));
        if (local != null) {
            table(local);
        }
        int[] stored = indexes;
        if (interlaced) {
            stored = new int[indexes.length];
            int n = 0;
            // Interlace passes as {first row, step}. For h = 5 the rows are stored in the order 0,
            // 4, 2, 1, 3. indexes must hold exactly w * h entries, or arraycopy throws.
            int[][] passes = {{0, 8}, {4, 8}, {2, 4}, {1, 2}};
            for (int[] pass : passes) {
                for (int row = pass[0]; row < h; row += pass[1]) {
                    System.arraycopy(indexes, row * w, stored, n, w);
                    n += w;
                }
            }
        }
        lzw(stored);
        return this;
    }

    public byte[] finish() {
        bytes(0x3B);
        return out.toByteArray();
    }

    private void lzw(int[] indexes) {
        int minSize = 2;
        // With 4 colours, the clear code is 4, the end code is 5, the first free code is 6 and
        // codes start 3 bits wide.
        int clear = 1 << minSize;
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        Map<Integer, Integer> dict = new HashMap<>();
        int[] acc = {0, 0}; // bit buffer, bit count
        int next = clear + 2;
        int size = minSize + 1;
        code(packed, acc, clear, size);
        // indexes must not be empty, because its first element is read here without a check.
        int prefix = indexes[0];
        for (int i = 1; i < indexes.length; i++) {
            // The dictionary key joins the current prefix code and the next index. Codes stay
            // below 4096, so shifting by 8 keeps keys distinct.
            int key = (prefix << 8) | indexes[i];
            Integer known = dict.get(key);
            if (known != null) {
                prefix = known;
                continue;
            }
            code(packed, acc, prefix, size);
            if (next < 4096) {
                dict.put(key, next++);
                // The width grows once the next free code passes 1 << size. At width 3, adding
                // code 8 makes next 9, which is more than 8, so codes become 4 bits wide.
                if (next > (1 << size)) {
                    size++;
                }
            } else {
                code(packed, acc, clear, size);
                dict.clear();
                next = clear + 2;
                size = minSize + 1;
            }
            prefix = indexes[i];
        }
        // Sends the last pending prefix and then the end code. Any leftover bits fill one final
        // partial byte.
        code(packed, acc, prefix, size);
        code(packed, acc, clear + 1, size);
        if (acc[1] > 0) {
            packed.write(acc[0]);
        }
        byte[] data = packed.toByteArray();
        bytes(minSize);
        // Splits the data into sub-blocks of at most 255 bytes, each preceded by its length; 300
        // bytes become 255 then 45. A zero-length block ends the image data.
        for (int i = 0; i < data.length; i += 255) {
            int n = Math.min(255, data.length - i);
            bytes(n);
            out.write(data, i, n);
        }
        bytes(0);
    }

    /**
     * Packs codes least-significant bit first. acc[0] holds pending bits and acc[1] counts them.
     * Clear 4 at width 3 leaves 0b100 with count 3, and a following code 1 lands in bits 3 to 5.
     */
    private static void code(ByteArrayOutputStream packed, int[] acc, int code, int size) {
        acc[0] |= code << acc[1];
        acc[1] += size;
        while (acc[1] >= 8) {
            packed.write(acc[0] & 0xFF);
            acc[0] >>>= 8;
            acc[1] -= 8;
        }
    }

    private void table(int[] colors) {
        // Always writes 4 entries, padding missing colours with 0 and ignoring extras, to match
        // the size field of 1.
        for (int i = 0; i < 4; i++) {
            int c = i < colors.length ? colors[i] : 0;
            bytes(c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF);
        }
    }

    private void shorts(int... values) {
        for (int v : values) {
            // 16-bit little-endian, as GIF requires; 100 becomes the bytes 100, 0.
            bytes(v & 0xFF, v >> 8 & 0xFF);
        }
    }

    private void bytes(int... values) {
        for (int v : values) {
            out.write(v);
        }
    }
}
