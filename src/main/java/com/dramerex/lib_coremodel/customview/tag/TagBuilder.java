/*
 * Accumulates text in one SpannableStringBuilder and can mark the piece appended most recently as
 * a tag. A marked piece is replaced on screen by a fixed-size box that has a background and
 * centred text. The span keeps a reference to the TagStyle object rather than a copy. Changing
 * that style later therefore changes tags that were already built, the next time they are drawn.
 */
package com.dramerex.lib_coremodel.customview.tag;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * Builds text in which a piece is drawn as a tag: append("系列活动").applyStyle() turns the text
 * appended last into a tag of the current style.
 */
public class TagBuilder {
    private final SpannableStringBuilder text = new SpannableStringBuilder();
    private TagStyle style;
    /**
     * Start of the latest append; applyStyle covers from here to the end of the text.
     */
    private int lastStart;

    public TagBuilder setStyle(TagStyle style) {
        this.style = style;
        return this;
    }

    public TagBuilder append(String part) {
        // Records the current length before appending, so the new piece starts exactly there.
        lastStart = text.length();
        // Null is appended as nothing, which leaves lastStart equal to the length.
        text.append(part == null ? "" : part);
        return this;
    }

    public TagBuilder applyStyle() {
        // Nothing is marked without a style or after an empty append; calling applyStyle twice
        // adds a second span over the same range.
        if (style != null && lastStart < text.length()) {
            text.setSpan(new TagSpan(style), lastStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public CharSequence build() {
        // Returns the builder's own text, not a copy, so later appends also change what was
        // returned.
        return text;
    }

    /**
     * Replaces its characters with a box whose width and height come from the style, whatever the
     * text measures.
     */
    private static class TagSpan extends ReplacementSpan {
        private final TagStyle style;

        TagSpan(TagStyle style) {
            this.style = style;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // The space on the line is the box plus its margins; margins 4 and 4 around a width of
            // 40 give 48 pixels. The font metrics are left alone, so the line height does not
            // change.
            return style.leftMargin + style.width + style.rightMargin;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            float left = x + style.leftMargin;
            // Centres the box in the line vertically: with top 0, bottom 30 and height 20, tagTop
            // is 5.
            int tagTop = top + (bottom - top - style.height) / 2;
            // The drawable is looked up on every draw; a resource of 0 draws no background.
            Drawable background = style.backgroundRes == 0 ? null : ContextCompat.getDrawable(style.context, style.backgroundRes);
            if (background != null) {
                background.setBounds((int) left, tagTop, (int) left + style.width, tagTop + style.height);
                background.draw(canvas);
            }
            // Works on a copy, so the colour, size and alignment set below do not leak into the
            // paint used for the rest of the line.
            Paint textPaint = new Paint(paint);
            textPaint.setColor(style.textColor);
            textPaint.setTypeface(Typeface.create(paint.getTypeface(), style.textStyle));
            // The size is given in sp and converted to pixels with the current display metrics.
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, style.textSize,
                    style.context.getResources().getDisplayMetrics()));
            textPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Centres the glyphs vertically: with tagTop 5 and height 20 the centre is 15, and
            // with ascent -10 and descent 3 the baseline is 15 + 3.5 = 18.5.
            float baseline = tagTop + style.height / 2f - (metrics.ascent + metrics.descent) / 2;
            // Centre-aligned at the middle of the box, so text wider than the box spills over both
            // sides.
            canvas.drawText(text, start, end, left + style.width / 2f, baseline, textPaint);
        }
    }
}
