/*
 * Stateless helpers for colour text in the forms #RRGGBB or #AARRGGBB. They check that form, give
 * a colour an alpha derived from a transparency percent, and build a rounded background from a
 * colour.
 */
package com.dramerex.lib_coremodel.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Colours configured by the platform as "#RRGGBB" or "#AARRGGBB".
 */
public final class ColorUtils {
    /**
     * Exactly 6 or 8 hex digits after the #; shorter forms such as #FFF do not match.
     */
    private static final Pattern COLOR = Pattern.compile("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})");

    private ColorUtils() {
    }

    public static boolean isValidColor(String color) {
        return color != null && COLOR.matcher(color).matches();
    }

    /**
     * The colour with an alpha for the given transparency in percent (0 opaque, 100 invisible):
     * "#D69B76" at 20 gives "#CCD69B76".
     */
    public static String withTransparency(String color, int transparency) {
        // Values outside 0 to 100 are clamped, so -5 acts as 0 and 150 as 100.
        int percent = Math.max(0, Math.min(100, transparency));
        // At 20 percent: 255 × 80 / 100 = 204, which is CC in hex.
        int alpha = Math.round(255 * (100 - percent) / 100f);
        // Keeps the last six characters, which drops any alpha the input already had; the input
        // must be at least 6 characters long.
        String rgb = color.substring(color.length() - 6);
        return String.format(Locale.US, "#%02X%s", alpha, rgb.toUpperCase(Locale.US));
    }

    /**
     * A rounded button background filled with the colour.
     */
    public static Drawable createDrawable(String color) {
        GradientDrawable drawable = new GradientDrawable();
        // Color.parseColor throws IllegalArgumentException for text it cannot read, so callers can
        // check the text with isValidColor first.
        drawable.setColor(Color.parseColor(color));
        // The radius is in pixels.
        drawable.setCornerRadius(100);
        return drawable;
    }
}
