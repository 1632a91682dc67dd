/*
 * Draws a circular progress indicator: a full background ring, then an arc on the same circle
 * whose sweep is the progress percentage of 360 degrees. Colours, start angle, stroke width and
 * radius start from dp-based defaults and can be overridden by XML attributes or setters.
 * onMeasure centres the circle in the measured box and shrinks the radius by the left minus right
 * padding. Setters only store values, so callers must invalidate to see a change.
 */
package com.cydetec.common.vr.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calroto.vr.R;

public class CircleProgressView extends View {

    private float circleX;
    private float circleY;
    private float width;
    private float height;

    private Paint paint;

    //总加载百分比 0-100
    private float progress = 0;

    private int progressBackgroundColor = Color.parseColor("#EDEDED");
    /**
     * Default sizes are converted with the system display density when the field is initialised.
     */
    private float progressRadius = dpToPx(45);
    private int progressColor = Color.parseColor("#358AFB");
    private float progressStrokeWidth = dpToPx(5);
    private float progressStartAngle = -90.0f;

    /**
     * Holds the padding amount last taken off the radius, so onMeasure can add it back before
     * subtracting the new one and repeated measures do not shrink the radius further.
     */
    private float radiusPaddingOffset = 0;


    public CircleProgressView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context c, AttributeSet set) {
        // Each lookup falls back to the field's current default when the attribute is absent.
        TypedArray ta = c.obtainStyledAttributes(set, R.styleable.CircleProgressView);

        float progress = ta.getFloat(R.styleable.CircleProgressView_vr_progress, 0f);
        setProgress(progress);

        this.progressColor = ta.getColor(R.styleable.CircleProgressView_vr_progress_color, this.progressColor);
        this.progressBackgroundColor = ta.getColor(R.styleable.CircleProgressView_vr_progress_background_color, this.progressBackgroundColor);
        this.progressStartAngle = ta.getFloat(R.styleable.CircleProgressView_vr_progress_start_angle, this.progressStartAngle);
        this.progressStrokeWidth = ta.getDimension(R.styleable.CircleProgressView_vr_progress_stroke_width, this.progressStrokeWidth);
        this.progressRadius = ta.getDimension(R.styleable.CircleProgressView_vr_progress_radius, this.progressRadius);
        ta.recycle();

        // The paint is created after the stroke width is read, so it uses the final value; STROKE
        // draws both circles as rings rather than filled discs.
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(this.progressStrokeWidth);
    }

    /**
     * Example: 45 dp at density 2 gives 90 px.
     */
    private static float dpToPx(float dpi) {
        return dpi * getScreenDensity();
    }

    private static float getScreenDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public float getCircleX() {
        return circleX;
    }

    public float getCircleY() {
        return circleY;
    }

    public float getProgress() {
        return progress;
    }

    public int getProgressBackgroundColor() {
        return progressBackgroundColor;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public float getProgressRadius() {
        return progressRadius;
    }

    public float getProgressStartAngle() {
        return progressStartAngle;
    }

    public float getProgressStrokeWidth() {
        return progressStrokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //先画背景圆
        paint.setColor(progressBackgroundColor);
        canvas.drawCircle(circleX, circleY, progressRadius, paint);

        //再画百分比圆
        paint.setColor(progressColor);
        RectF rectF = new RectF(
                circleX - progressRadius,
                circleY - progressRadius,
                circleX + progressRadius,
                circleY + progressRadius
        );
        // Example: progress 25 gives a 90 degree sweep, which from the default -90 runs clockwise
        // from the top to the right; useCenter false draws only the arc stroke.
        canvas.drawArc(rectF, progressStartAngle, (progress * 360)/100,false, paint); //画弧形加载图

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width= getMeasuredWidth();
        height = getMeasuredHeight();
        // The centre is recomputed on every measure, so values from setCircleX or setCircleY last
        // only until the next measure.
        circleX = width/2;
        circleY = height/2;
        progressRadius += radiusPaddingOffset;
        // Example: radius 135 with left padding 20 and right 0 becomes 115 on the first measure,
        // and stays 115 on later measures because the stored 20 is added back first.
        radiusPaddingOffset = getPaddingLeft() - getPaddingRight();
        progressRadius -= radiusPaddingOffset;
    }

    public void setCircleX(float circleX) {
        this.circleX = circleX;
    }

    public void setCircleY(float circleY) {
        this.circleY = circleY;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setProgressBackgroundColor(int progressBackgroundColor) {
        this.progressBackgroundColor = progressBackgroundColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    /**
     * Clearing the offset stops the next onMeasure from adding back padding that was never taken
     * off this new radius.
     */
    public void setProgressRadius(float progressRadius) {
        this.progressRadius = progressRadius;
        this.radiusPaddingOffset = 0;
    }

    public void setProgressStartAngle(float progressStartAngle) {
        this.progressStartAngle = progressStartAngle;
    }

    public void setProgressStrokeWidth(float progressStrokeWidth) {
        // Unlike the colour setters, this also updates the paint, because the stroke width is kept
        // on the paint itself.
        this.progressStrokeWidth = progressStrokeWidth;
        paint.setStrokeWidth(progressStrokeWidth);
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
