/*
 * Holds the app's theme colors in static fields shared across the process. loadColors fills the
 * nine colors from resources and builds the colors array. setPrimaryColor then overrides the
 * primary, tertiary and quaternary colors with one value and rebuilds the array. Until loadColors
 * runs, each int is 0 and colors is null, as Java's defaults, so readers such as the base
 * activity's status bar code depend on it having run.
 */
package com.belbelia.android.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;

import fr.lelogisbreton.belbelia.android.R;

/**
 * The client theme colors
 */
public class ThemeColors {

    public static int primaryColor;
    public static int secondaryColor;
    public static int tertiaryColor;
    public static int quaternaryColor;
    public static int value1Color;
    public static int value2Color;
    public static int value3Color;
    public static int value4Color;
    public static int value5Color;
    /** The four theme colors in order, for color schemes such as a refresh indicator. */
    public static int[] colors;

    /**
     * The first matching state wins: enabled views get primaryColor and disabled ones
     * value1Color. Swapping the rows changes which color applies.
     */
    public static ColorStateList createColorStateList() {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
        };

        // The fields are read at call time, so a list made earlier keeps the older colors.
        int[] colors = new int[]{
                primaryColor,
                value1Color
        };

        return new ColorStateList(states, colors);
    }

    public static void setPrimaryColor(int color) {
        primaryColor = color;
        tertiaryColor = color;
        quaternaryColor = color;
        // The array is a snapshot and is rebuilt here: after setPrimaryColor(c) it holds {c,
        // secondaryColor, c, c}.
        colors = new int[]{primaryColor, secondaryColor, tertiaryColor, quaternaryColor};
    }

    public static void loadColors(Context context) {
        primaryColor = ContextCompat.getColor(context, R.color.color1);
        secondaryColor = ContextCompat.getColor(context, R.color.color2);
        tertiaryColor = ContextCompat.getColor(context, R.color.color3);
        quaternaryColor = ContextCompat.getColor(context, R.color.color4);
        value1Color = ContextCompat.getColor(context, R.color.value1);
        value2Color = ContextCompat.getColor(context, R.color.value2);
        value3Color = ContextCompat.getColor(context, R.color.value3);
        value4Color = ContextCompat.getColor(context, R.color.value4);
        value5Color = ContextCompat.getColor(context, R.color.value5);
        // Built last, so it holds the colors just loaded.
        colors = new int[]{primaryColor, secondaryColor, tertiaryColor, quaternaryColor};
    }

}
