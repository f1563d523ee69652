/*
 * Appearance settings that TagSpan reads straight from its package-private fields each time it
 * draws. Size and context are fixed when the style is built, while the rest stays changeable
 * through setters. Spans that have already been built keep following those changes.
 */
package com.dramerex.lib_coremodel.customview.tag;

import android.content.Context;
import android.graphics.Typeface;

/**
 * How a tag looks: its size in pixels, background, side margins and text (size in sp).
 */
public class TagStyle {
    final Context context;
    /**
     * Width and height of the box in pixels, fixed at construction.
     */
    final int width;
    final int height;
    /**
     * A drawable resource id; 0, the default, means no background.
     */
    int backgroundRes;
    /**
     * Pixel gaps added on either side of the box in the line's width.
     */
    int leftMargin;
    int rightMargin;
    /**
     * Defaults to 0, which is fully transparent, so a tag shows no text until a colour is set.
     */
    int textColor;
    /**
     * A Typeface style constant, combined with the line's own typeface when the tag is drawn.
     */
    int textStyle = Typeface.NORMAL;
    /**
     * In sp, converted to pixels at draw time.
     */
    int textSize = 10;

    public TagStyle(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
