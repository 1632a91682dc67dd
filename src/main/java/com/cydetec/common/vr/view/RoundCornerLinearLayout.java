/*
 * A LinearLayout that draws rounded corners over its content through a RoundedCornerHelper. The
 * constructors read the fill color and four corner radii from XML attributes into the helper,
 * onSizeChanged passes the view size to it, and draw lets it paint after the children have been
 * drawn.
 */
package com.cydetec.common.vr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calroto.vr.R;

public class RoundCornerLinearLayout extends LinearLayout {

    public RoundCornerLinearLayout(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public RoundCornerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public RoundCornerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    public RoundCornerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Instance initializers run right after super() and before the constructor body, so the helper
     * already exists when initAttributes is called.
     */
    private final RoundedCornerHelper clipper = new RoundedCornerHelper(this);

    /**
     * Without attributes the helper keeps its own settings. Otherwise the corner color defaults to
     * transparent and each radius to 0 px, and the TypedArray is recycled after reading.
     */
    private void initAttributes(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        if (attributeSet == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.cl_roundCornerLinearLayout, defStyleAttr, defStyleRes);
        int fillColor = typedArray.getColor(R.styleable.cl_roundCornerLinearLayout_corner_color, Color.TRANSPARENT);
        clipper.setFillColor(fillColor);
        clipper.setRadii(typedArray.getDimensionPixelSize(R.styleable.cl_roundCornerLinearLayout_top_left_radius, 0),
                typedArray.getDimensionPixelSize(R.styleable.cl_roundCornerLinearLayout_top_right_radius, 0),
                typedArray.getDimensionPixelSize(R.styleable.cl_roundCornerLinearLayout_bottom_left_radius, 0),
                typedArray.getDimensionPixelSize(R.styleable.cl_roundCornerLinearLayout_bottom_right_radius, 0));
        typedArray.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The helper draws after super.draw, so the corners cover the children; restoring to the
        // saved count undoes any clip or transform the helper leaves on the canvas.
        int state = canvas.save();
        clipper.draw(canvas);
        canvas.restoreToCount(state);
    }

    public RoundedCornerHelper getRoundCornerClipper() {
        return clipper;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the helper's size in step with layout so its corners follow the view's bounds.
        clipper.setSize(w, h);
    }
}
