/*
 * Turns GIF bytes into a GifHeader and then into ARGB bitmaps, one frame at a time. read walks the
 * block stream once and records each frame's position, size, colour table, graphic-control
 * settings and the offset of its LZW data, but decodes no pixels. getNextFrame builds frames 0 to
 * framePointer in a shared screen buffer, disposing of each previous frame before drawing the
 * next, and decodes each frame's LZW data only when that frame is drawn. read must run first, and
 * callers move framePointer themselves because getNextFrame never changes it. clear drops all
 * parsed and drawn state.
 */
package cj.mobile.blk;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * Decodes GIF87a/GIF89a data: read parses the blocks, getNextFrame renders the frame at framePointer
 * onto the logical screen, with the disposal and transparency of the frames before it.
 */
public class GifDecoder {
    /**
     * LZW codes are at most 12 bits wide, so each dictionary table holds 4096 entries.
     */
    private static final int MAX_CODES = 4096;
    /** Delays under 20 ms are shown for 100 ms, as browsers do, so a 0 delay does not spin. */
    private static final int MIN_DELAY = 20;
    private static final int DEFAULT_DELAY = 100;

    public GifHeader header;
    /** The frame that getNextFrame renders; -1 before the first. */
    public int framePointer = -1;
    /**
     * read resets this to 0; nothing else in this class changes it.
     */
    public int loopIndex;

    private final GifDataSource dataSource;
    private byte[] data;
    private int pos;
    /**
     * Logical-screen pixels, width*height ARGB ints, kept from one frame to the next so that later
     * frames are drawn over earlier ones.
     */
    private int[] screen;
    /**
     * Copy of the screen taken just before a frame with dispose 3 is drawn; disposing of that
     * frame puts this copy back.
     */
    private int[] beforeLast;
    /**
     * Index of the last frame drawn into screen; -1 means the screen is blank.
     */
    private int rendered = -1;

    public GifDecoder(GifDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /** Parses the data; throws IllegalArgumentException when it is not a GIF or holds no image. */
    public void read(byte[] bytes) {
        clear();
        data = bytes;
        pos = 0;
        header = new GifHeader();
        // Checks the six-byte signature. 13 bytes is the header plus the logical screen
        // descriptor, the least any GIF can hold.
        if (bytes == null || bytes.length < 13 || !new String(bytes, 0, 6).matches("GIF8[79]a")) {
            throw new IllegalArgumentException("not a GIF");
        }
        pos = 6;
        header.width = readShort();
        header.height = readShort();
        int packed = readByte();
        pos += 2; // background colour index and pixel aspect ratio
        // Bit 7 flags a global colour table, and the low three bits n give 2^(n+1) entries; for
        // example n=7 gives 2 << 7 = 256.
        if ((packed & 0x80) != 0) {
            header.globalColorTable = readColorTable(2 << (packed & 7));
        }
        // Graphic-control settings belong to the next image descriptor, so they collect in pending
        // until an image arrives.
        GifFrame pending = new GifFrame();
        boolean done = false;
        while (!done && pos < data.length) {
            int code = readByte();
            if (code == 0x21) {
                int label = readByte();
                if (label == 0xF9) {
                    readByte(); // block size
                    int flags = readByte();
                    // The disposal method is in bits 2-4 of the packed byte and the transparency
                    // flag is in bit 0.
                    pending.dispose = (flags >> 2) & 7;
                    pending.transparent = (flags & 1) != 0;
                    // The delay is stored in hundredths of a second. A stored 1 becomes 10 ms,
                    // which is under MIN_DELAY, so 100 ms is used instead; a stored 5 gives 50 ms,
                    // which is kept.
                    int delay = readShort() * 10;
                    pending.delay = delay < MIN_DELAY ? DEFAULT_DELAY : delay;
                    pending.transparentIndex = readByte();
                    skipBlocks();
                } else if (label == 0xFF) {
                    int size = readByte();
                    // The identifier string is limited to the bytes that remain, but pos still
                    // moves by the full size; readByte then throws if that moved pos past the end.
                    String app = new String(data, pos, Math.min(size, data.length - pos));
                    pos += size;
                    // The NETSCAPE2.0 sub-block must be at least 3 bytes long and have id 1 before
                    // its 16-bit loop count is read. Because of the && short-circuit, the count is
                    // read only when both checks pass.
                    if (app.startsWith("NETSCAPE2.0") && readByte() >= 3 && readByte() == 1) {
                        int count = readShort();
                        header.loopCount = count == 0 ? -1 : count;
                    }
                    skipBlocks();
                } else {
                    skipBlocks();
                }
            } else if (code == 0x2C) {
                // The image takes whatever control settings came before it. A frame with no
                // control block still has delay 0, and that is replaced with DEFAULT_DELAY.
                GifFrame frame = pending;
                if (frame.delay == 0) {
                    frame.delay = DEFAULT_DELAY;
                }
                frame.x = readShort();
                frame.y = readShort();
                frame.width = readShort();
                frame.height = readShort();
                int flags = readByte();
                frame.interlaced = (flags & 0x40) != 0;
                if ((flags & 0x80) != 0) {
                    frame.localColorTable = readColorTable(2 << (flags & 7));
                }
                // Pixels are not decoded here. Only the start offset is kept, so that
                // decodeImageData can seek back to it when getNextFrame draws this frame.
                frame.dataStart = pos;
                pos++; // LZW minimum code size
                skipBlocks();
                header.frames.add(frame);
                pending = new GifFrame();
            } else {
                // Any byte other than the extension (0x21) or image (0x2C) introducer ends
                // parsing, including the 0x3B trailer.
                done = true; // trailer, or data that ends the stream
            }
        }
        header.frameCount = header.frames.size();
        if (header.frameCount == 0 || header.width <= 0 || header.height <= 0) {
            throw new IllegalArgumentException("GIF holds no image");
        }
        // Because the pointer is reset to -1, the caller must set framePointer to 0 or more before
        // calling getNextFrame.
        framePointer = -1;
        loopIndex = 0;
    }

    /** Renders the frame at framePointer, leaving the pointer where it is. */
    public Bitmap getNextFrame() {
        if (header == null || framePointer < 0 || framePointer >= header.frameCount) {
            throw new IllegalArgumentException("no frame at " + framePointer);
        }
        // Moving backwards, or asking for the frame already drawn, replays from a blank screen
        // because disposal cannot be undone. For example, with rendered 4 and framePointer 2,
        // frames 0 to 2 are drawn again.
        if (screen == null || framePointer <= rendered) {
            screen = new int[header.width * header.height];
            rendered = -1;
        }
        // Each step first disposes of the previous frame and then draws the next, so frame k
        // always lands on what frame k-1's disposal left behind.
        while (rendered < framePointer) {
            if (rendered >= 0) {
                dispose(header.frames.get(rendered));
            }
            rendered++;
            GifFrame frame = header.frames.get(rendered);
            // The copy is taken before drawing, so disposing of a dispose-3 frame brings back the
            // screen as it was underneath that frame.
            beforeLast = frame.dispose == 3 ? screen.clone() : null;
            draw(frame);
        }
        // Each call copies the pixels into a fresh bitmap; the screen array itself stays with the
        // decoder.
        Bitmap bitmap = dataSource.obtain(header.width, header.height);
        bitmap.setPixels(screen, 0, header.width, 0, 0, header.width, header.height);
        return bitmap;
    }

    /**
     * Drops the parsed data and the drawn screen. read calls this first, and afterwards
     * getNextFrame throws because header is null.
     */
    public void clear() {
        header = null;
        data = null;
        screen = null;
        beforeLast = null;
        rendered = -1;
    }

    /**
     * Dispose 2 fills the frame's rectangle with 0, which is fully transparent. Dispose 0 and 1
     * leave the frame as it was drawn.
     */
    private void dispose(GifFrame frame) {
        if (frame.dispose == 3 && beforeLast != null) {
            screen = beforeLast;
        } else if (frame.dispose == 2) {
            for (int y = frame.y; y < Math.min(frame.y + frame.height, header.height); y++) {
                // Both ends are clamped to header.width so that a frame reaching past the right
                // edge never spills into the next row. For example, with screen width 10, x 8 and
                // frame width 5, only columns 8 and 9 are cleared.
                int from = y * header.width + Math.min(frame.x, header.width);
                Arrays.fill(screen, from, y * header.width + Math.min(frame.x + frame.width, header.width), 0);
            }
        }
    }

    private void draw(GifFrame frame) {
        // A local colour table takes precedence over the global one.
        int[] colors = frame.localColorTable != null ? frame.localColorTable : header.globalColorTable;
        if (colors == null) {
            throw new IllegalArgumentException("frame without colour table");
        }
        byte[] pixels = decodeImageData(frame);
        int pass = 0;
        // Interlaced images store their rows in four passes: every 8th row from 0, every 8th from
        // 4, every 4th from 2, then every 2nd from 1. line is the target row and step is its
        // stride, and when line passes the height the next pass starts. For height 10, stored rows
        // 0-9 map to rows 0,8,4,2,6,1,3,5,7,9; the while loop also skips passes whose first row is
        // past a small height.
        int step = frame.interlaced ? 8 : 1;
        int line = 0;
        for (int row = 0; row < frame.height; row++) {
            int y = row;
            if (frame.interlaced) {
                while (line >= frame.height) {
                    pass++;
                    line = pass == 1 ? 4 : pass == 2 ? 2 : 1;
                    step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
                }
                y = line;
                line += step;
            }
            y += frame.y;
            // Rows below the logical screen are skipped, and the column loop stops at its right
            // edge.
            if (y >= header.height) {
                continue;
            }
            for (int col = 0; col < frame.width && frame.x + col < header.width; col++) {
                int index = pixels[row * frame.width + col] & 0xFF;
                // Transparent pixels keep what the screen already had, and indexes past the end of
                // the table are skipped in the same way.
                if ((frame.transparent && index == frame.transparentIndex) || index >= colors.length) {
                    continue;
                }
                screen[y * header.width + frame.x + col] = colors[index];
            }
        }
    }

    /** LZW decoding of the frame's sub-blocks into colour indexes, row by row as stored. */
    private byte[] decodeImageData(GifFrame frame) {
        // Seeks back to the offset recorded by read; pos is shared with read, which has finished
        // by the time this runs.
        pos = frame.dataStart;
        int minCodeSize = readByte();
        byte[] pixels = new byte[frame.width * frame.height];
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        // clear and end are the two reserved codes just after the root colours. For example, a
        // minimum size of 2 gives clear 4, end 5, first free code 6 and 3-bit codes.
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        int available = clear + 2;
        int codeSize = minCodeSize + 1;
        int old = -1;
        int first = 0;
        // Input bits are buffered least-significant first: each new byte is shifted in above the
        // bits already held, and codes are taken from the bottom.
        int bits = 0;
        int datum = 0;
        int blockLeft = 0;
        int out = 0;
        for (int i = 0; i < clear; i++) {
            suffix[i] = (byte) i;
        }
        while (out < pixels.length) {
            while (bits < codeSize) {
                if (blockLeft == 0) {
                    blockLeft = pos < data.length ? readByte() : 0;
                    if (blockLeft == 0) {
                        return pixels; // data ends early: the rest stays index 0
                    }
                }
                datum |= readByte() << bits;
                bits += 8;
                blockLeft--;
            }
            int code = datum & ((1 << codeSize) - 1);
            datum >>= codeSize;
            bits -= codeSize;
            // A clear code resets the code width and the next free code, and the next code is then
            // written out directly.
            if (code == clear) {
                codeSize = minCodeSize + 1;
                available = clear + 2;
                old = -1;
                continue;
            }
            // Decoding stops at the end code or at a code that is not defined yet; any pixels not
            // written stay at index 0.
            if (code == end || code > available) {
                break;
            }
            // The first code after a clear is a root colour and is written as it is.
            if (old == -1) {
                pixels[out++] = suffix[code];
                old = code;
                first = code;
                continue;
            }
            int top = 0;
            int in = code;
            // This is the code that is being defined right now: its string is the previous string
            // followed by that string's own first byte.
            if (code == available) {
                stack[top++] = (byte) first;
                code = old;
            }
            // Follows the prefix chain back to a root, pushing suffixes as it goes, so the stack
            // holds the string in reverse and popping it yields the right order.
            while (code >= clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xFF;
            stack[top++] = (byte) first;
            // Each new entry is the previous string plus the first byte of this one. The width
            // grows once available reaches a power of two: at 3 bits, adding code 7 makes
            // available 8 and codes become 4 bits wide. Growth stops at 12 bits.
            if (available < MAX_CODES) {
                prefix[available] = (short) old;
                suffix[available] = (byte) first;
                available++;
                if ((available & ((1 << codeSize) - 1)) == 0 && available < MAX_CODES) {
                    codeSize++;
                }
            }
            old = in;
            // Writing stops at the pixel count, so an overlong stream never writes past the
            // buffer.
            while (top > 0 && out < pixels.length) {
                pixels[out++] = stack[--top];
            }
        }
        return pixels;
    }

    /**
     * Each entry is three bytes, R, G and B, packed into an opaque ARGB int.
     */
    private int[] readColorTable(int count) {
        int[] table = new int[count];
        for (int i = 0; i < count; i++) {
            table[i] = 0xFF000000 | (readByte() << 16) | (readByte() << 8) | readByte();
        }
        return table;
    }

    /**
     * Skips length-prefixed sub-blocks until a zero-length terminator or the end of the data.
     */
    private void skipBlocks() {
        int size;
        while (pos < data.length && (size = readByte()) > 0) {
            pos += size;
        }
    }

    /**
     * Every read goes through here, so running out of data anywhere raises
     * IllegalArgumentException out of read or getNextFrame.
     */
    private int readByte() {
        if (pos >= data.length) {
            throw new IllegalArgumentException("GIF data ends early");
        }
        return data[pos++] & 0xFF;
    }

    /**
     * Little-endian 16-bit value.
     */
    private int readShort() {
        return readByte() | (readByte() << 8);
    }
}
