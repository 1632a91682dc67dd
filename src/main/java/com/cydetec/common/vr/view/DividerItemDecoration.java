/*
 * Adds a solid divider line to each item of a RecyclerView. getItemOffsets reserves space for it,
 * and onDraw paints it in that space. orientation chooses between a vertical line to the right of
 * items and a horizontal line under them.
 */
package com.cydetec.common.vr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a line of a given thickness and colour after every item: under each row for a
 * HORIZONTAL (0) line, right of each column for a VERTICAL (1) line.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context, int orientation, int size, int color) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any value other than LinearLayout.VERTICAL (1) is treated as horizontal.
        if (orientation == LinearLayout.VERTICAL) {
            outRect.set(0, 0, size, 0);
        } else {
            outRect.set(0, 0, 0, size);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Only the children laid out now are walked, so each visible item gets its own line.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayout.VERTICAL) {
                // The line starts past the child's right margin. With right 100, margin 8 and size
                // 2, it covers x 108 to 110.
                int left = child.getRight() + params.rightMargin;
                canvas.drawRect(left, child.getTop(), left + size, child.getBottom(), paint);
            } else {
                // The horizontal case places the line below the bottom margin in the same way,
                // spanning the child's width.
                int top = child.getBottom() + params.bottomMargin;
                canvas.drawRect(child.getLeft(), top, child.getRight(), top + size, paint);
            }
        }
    }
}
