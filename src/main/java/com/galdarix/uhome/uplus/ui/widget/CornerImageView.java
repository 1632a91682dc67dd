/*
 * Draws the image inside a rounded rectangle that fills the view by clipping the canvas in onDraw;
 * setCornerRadius stores the radius and requests a redraw, and a radius of 0 leaves drawing
 * unclipped.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that clips its content to rounded corners. The radius is in pixels; 0 draws square
 * corners.
 */
public class CornerImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private int cornerRadius;

    public CornerImageView(Context context) {
        super(context);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerRadius(int radius) {
        // Negative radii clamp to 0, e.g. -5 becomes 0 and turns clipping off.
        this.cornerRadius = Math.max(0, radius);
        invalidate();
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        rect.set(0, 0, getWidth(), getHeight());
        // Reset before adding so the path holds only the current bounds, not shapes from earlier
        // frames.
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // The saved count lets restoreToCount drop the clip once the image is drawn.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
