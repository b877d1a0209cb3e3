/*
 * Holds one image's settings as parsed by GifDecoder.read; the package-private fields are filled
 * during parsing and read back when the frame is decoded and drawn.
 */
package cj.mobile.blk;

/**
 * One image of a GIF: its place on the logical screen, its colours and how it is disposed of.
 */
public class GifFrame {
    /** Display time in milliseconds. */
    public int delay;
    int x;
    int y;
    int width;
    int height;
    boolean interlaced;
    /** Index into the data of the LZW minimum code size that starts the image data. */
    int dataStart;
    int[] localColorTable;
    boolean transparent;
    int transparentIndex;
    /** 0 or 1 leave the frame, 2 restores its area to transparent, 3 to what was there before. */
    int dispose;
}
