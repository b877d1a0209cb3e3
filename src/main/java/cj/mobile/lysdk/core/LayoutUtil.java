package cj.mobile.lysdk.core;

/**
 * Static utility class for mapping between layout ordinals (1 to 7) and the
 * names of the {@code LYSDKLayoutResolver.Layout} constants.
 */
public abstract class LayoutUtil {

    /**
     * @param layout the layout ordinal
     * @return the name string for the given layout ordinal
     * @throws NullPointerException if the layout ordinal is not recognized
     */
    public static String toLayoutName(int layout) {
        // Ordinal 1 is SMALL_IMG and 2 is SMALL_IMG_COMPACT. These pairs must stay the exact
        // inverse of fromLayoutName.
        switch (layout) {
            case 2:
                return "SMALL_IMG_COMPACT";
            case 1:
                return "SMALL_IMG";
            case 3:
                return "BIG_IMG";
            case 4:
                return "THREE_IMG";
            case 5:
                return "PORTRAIT_IMG";
            case 6:
                return "LANDSCAPE_VIDEO";
            case 7:
                return "PORTRAIT_VIDEO";
        }
        // Any ordinal outside 1 to 7, including 0, throws NullPointerException, not
        // IllegalArgumentException.
        throw new NullPointerException();
    }

    /**
     * @param name the name string of the layout
     * @return the layout ordinal that matches the given name
     * @throws NullPointerException     if {@code name} is null
     * @throws IllegalArgumentException if no matching layout is found
     */
    public static int fromLayoutName(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }
        // Matching is exact and case-sensitive, so "small_img" is rejected.
        if (name.equals("SMALL_IMG_COMPACT")) {
            return 2;
        }
        if (name.equals("SMALL_IMG")) {
            return 1;
        }
        if (name.equals("BIG_IMG")) {
            return 3;
        }
        if (name.equals("THREE_IMG")) {
            return 4;
        }
        if (name.equals("PORTRAIT_IMG")) {
            return 5;
        }
        if (name.equals("LANDSCAPE_VIDEO")) {
            return 6;
        }
        if (name.equals("PORTRAIT_VIDEO")) {
            return 7;
        }
        // The message matches the one from Enum.valueOf for the Layout constants.
        throw new IllegalArgumentException("No enum constant cj.mobile.lysdk.render.LYSDKLayoutResolver.Layout." + name);
    }
}
