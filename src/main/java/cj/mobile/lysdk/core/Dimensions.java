/*
 * Holds a width and a height, checking each with JsonReader.checkDimension after assignment.
 */
package cj.mobile.lysdk.core;

public final class Dimensions {
    public final int width, height;

    public Dimensions(int w, int h) {
        width = w; height = h;
        JsonReader.checkDimension(width); JsonReader.checkDimension(height);
    }
}
