/*
 * Reserves height pixels below every item and paints a rectangle of that size in the gap, drawn
 * beneath the items.
 */
package com.dramerex.lib_common.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider line of the given colour and height under each item, inset from the left and right.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int leftInset;
    private final int rightInset;
    private final int height;
    private final Paint paint = new Paint();

    public SpacingItemDecoration(int leftInset, int rightInset, int color, int height) {
        this.leftInset = leftInset;
        this.rightInset = rightInset;
        this.height = height;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the bottom gets space, so the last item also has a line below it.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only attached children are visited, so lines appear for visible rows alone.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Example: width 1080, no padding, insets 32 and 16: the line runs from x 32 to 1064,
            // starting at the child's bottom edge.
            canvas.drawRect(parent.getPaddingLeft() + leftInset, child.getBottom(),
                    parent.getWidth() - parent.getPaddingRight() - rightInset, child.getBottom() + height, paint);
        }
    }
}
