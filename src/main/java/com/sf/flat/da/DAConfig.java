package com.sf.flat.da;

/**
 * Screen size in pixels and density, set when the delegates are initialised.
 */
public class DAConfig {
    public static int screenWidth;
    public static int screenHigh;
    public static float mDensity = 1;

    public static int dpToPx(int dp) {
        return (int) (dp * mDensity + 0.5f);
    }
}
