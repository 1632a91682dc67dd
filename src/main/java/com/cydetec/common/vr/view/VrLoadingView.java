/*
 * A spinner view: a white 270° arc that turns once a second while an animator runs. start creates
 * the repeating animator, whose updates store the angle and redraw. onDraw paints the arc at that
 * angle. stop and detaching from the window cancel the animator.
 */
package com.cydetec.common.vr.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Spinner: an arc turning once a second between start and stop.
 */
public class VrLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    private float angle;

    public VrLoadingView(Context context) {
        this(context, null);
    }

    public VrLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        // The stroke is 4 dp in pixels, so at density 2 it is 8 px.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void start() {
        setVisibility(VISIBLE);
        // The view becomes visible even when the spin is already running, but no second animator
        // is made.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        // A 0–360 turn in 1000 ms, repeated forever. The linear interpolator keeps the speed
        // constant, with no slowing at the ends of each turn.
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            // Clearing the field makes isRunning false and lets the next start make a new
            // animator. The view stays visible, with the arc frozen at its last angle.
            animator = null;
        }
    }

    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        // An infinite animator would otherwise keep calling invalidate on a view that is gone.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke width is inset on each side so the stroke stays inside the view. An 8 px
        // stroke gets a 4 px inset.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // The arc sweeps 270° clockwise from the current angle, leaving a 90° gap that shows the
        // turning.
        canvas.drawArc(bounds, angle, 270f, false, paint);
    }
}
