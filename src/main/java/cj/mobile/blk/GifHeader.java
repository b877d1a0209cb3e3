/*
 * Holds what GifDecoder.read found: the logical screen size, the frames in file order, their count
 * and the loop count; the global colour table is package-private.
 */
package cj.mobile.blk;

import java.util.ArrayList;
import java.util.List;

/**
 * What GifDecoder.read found: the logical screen, the frames and the loop count.
 */
public class GifHeader {
    public int width;
    public int height;
    public int frameCount;
    /** Passes after the first; -1 loops forever (NETSCAPE count 0), 0 plays once (no NETSCAPE block). */
    public int loopCount;
    public final List<GifFrame> frames = new ArrayList<>();
    int[] globalColorTable;
}
