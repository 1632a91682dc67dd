/*
 * Covers the corners of a view with a solid colour so the view looks rounded. The owning view
 * passes in its size, corner radii and colour. It then calls draw after drawing its content.
 * Nothing is drawn until both a non-zero colour and a positive size are set.
 */
package com.cydetec.common.vr.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Paints the four corners outside a rounded rectangle in a fill colour, over a view's content,
 * so the view looks rounded against a background of that colour.
 */
public class RoundedCornerHelper {

    private final View view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float[] radii = new float[8];
    private int width;
    private int height;

    public RoundedCornerHelper(View view) {
        this.view = view;
        paint.setStyle(Paint.Style.FILL);
        // Colour 0 is fully transparent and also turns off draw.
        paint.setColor(0);
    }

    public void setFillColor(int color) {
        paint.setColor(color);
        view.invalidate();
    }

    public void setRadii(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        // The path expects an x and y radius for each corner, going clockwise from top-left. That
        // is why bottom-right takes slots 4–5 and bottom-left takes 6–7.
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        updatePath();
        view.invalidate();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        updatePath();
    }

    private void updatePath() {
        path.reset();
        // A zero or negative size leaves the path empty, and draw then returns early.
        if (width <= 0 || height <= 0) {
            return;
        }
        // With even-odd fill, the area that lies inside both the rectangle and the rounded
        // rectangle is not filled. Only the four corner pieces get painted.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, width, height, Path.Direction.CW);
        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
    }

    public void draw(Canvas canvas) {
        if (paint.getColor() == 0 || path.isEmpty()) {
            return;
        }
        canvas.drawPath(path, paint);
    }
}
