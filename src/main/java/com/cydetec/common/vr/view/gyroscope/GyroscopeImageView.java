/*
 * An ImageView that draws its image centered and shifts it in proportion to a tilt between -1 and
 * +1 set by GyroscopeManager, giving a parallax effect. onMeasure derives the largest shift as
 * half the overhang between the drawable and the content area, setTilt stores the tilt and
 * invalidates, and onDraw translates the canvas by their product. The view registers with the
 * manager while attached; pausing freezes offset updates.
 */
package com.cydetec.common.vr.view.gyroscope;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GyroscopeImageView extends ImageView {
    private static final String TAG = "GyroscopeImageView";

    /**
     * Integrated rotation written directly by GyroscopeManager in this package and kept within its
     * maxAngle.
     */
    protected double  rotationX;//欧拉角
    protected double  rotationY;//欧拉角
    private double angleX;//在-1 到+1 之间
    private double angleY;//在-1 到+1 之间


    private float   maxOffsetX;
    private float   maxOffsetY;
    private float   offsetX;
    private float   offsetY;
    private boolean paused;
    private boolean gyroscopeDisabled;

    public GyroscopeImageView(Context context) {
        super(context);
        initView();
    }


    public GyroscopeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GyroscopeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // CENTER keeps the drawable at its intrinsic size, which the offset math in onMeasure
        // relies on.
        setScaleType(ScaleType.CENTER);
    }

    public boolean isPaused() {
        return paused;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        GyroscopeManager manager = GyroscopeManager.getInstance();
        // Skipped when the gyroscope was turned off through setGyroscopeEnable(false).
        if (manager != null && !gyroscopeDisabled)
            manager.addView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        GyroscopeManager manager = GyroscopeManager.getInstance();
        if (manager != null)
            manager.removeView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null || isInEditMode() || isPaused()) {
            super.onDraw(canvas);
            return;
        }
        // Example: maxOffsetX 90 and angleX 0.5 shift the image 45 px right; save and restore keep
        // the translation from affecting later drawing.
        offsetX = (float) (maxOffsetX * angleX);
        offsetY = (float) (maxOffsetY * angleY);
        canvas.save();
        canvas.translate(offsetX, offsetY);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isPaused())
            return;

        int lvWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lvHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        if (getDrawable() != null) {
            int dwWidth = getDrawable().getIntrinsicWidth();
            int dwHeight = getDrawable().getIntrinsicHeight();
            // Half the difference because CENTER splits the overhang equally on both sides, e.g. a
            // drawable 1260 wide in a 1080 content width gives 90.
            maxOffsetX = Math.abs((dwWidth - lvWidth) * .5f);
            maxOffsetY = Math.abs((dwHeight - lvHeight) * .5f);
        }
    }

    public void setGyroscopeEnable(boolean enable) {
        gyroscopeDisabled = !enable;
        // Registers or unregisters at once, whether or not the view is attached.
        if (enable)
            GyroscopeManager.getInstance().addView(this);
        else
            GyroscopeManager.getInstance().removeView(this);
    }

    public void setOnPause(boolean isOnPause) {
        paused = isOnPause;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any requested scale type is replaced by CENTER.
        super.setScaleType(ScaleType.CENTER);
    }


    /**
     * -1到1
     */
    public void setTilt(double rotationX, double rotationY) {
        if (isPaused())
            return;
        this.angleX = rotationX;//在-1 到+1 之间
        this.angleY = rotationY;

        invalidate();
    }
}
