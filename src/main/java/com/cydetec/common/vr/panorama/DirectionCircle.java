/*
 * Draws a filled circle with a filled sector on top that marks a viewing direction and field of
 * view. onMeasure sizes the view from radius. onLayout derives the center and may shrink radius to
 * fit the width. onDraw then paints the circle and the sector from direction and fov, both in
 * degrees.
 */
package com.cydetec.common.vr.panorama;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 方向圈，在圆上画出视角扇形
 */

public class DirectionCircle extends View {

    private final String TAG = "PercentCircle";

    private Paint circlePaint;//画背景圆
    private Paint arcPaint;//画弧线
    private float startAngle;//开始的角度
    /**
     * Sector width in degrees; the sector spans fov/2 on each side of direction.
     */
    private float fov = 10;//扇型的水平夹角大小
    /**
     * Degrees clockwise from the positive x axis, as Canvas.drawArc measures them, so 90 points
     * straight down on screen.
     */
    private float direction = 90;//扇型方向（水平90度）

    /**
     * onLayout may lower this value, and the lower value then stays in use for later measures and
     * draws.
     */
    private int radius;//半径
    private int centerX, centerY;//圆心
    private RectF bounds;

    private int backgroundColor;//背景圆的颜色
    private int arcColor;//弧的颜色

    public DirectionCircle(Context context) {
        super(context);
        initPaints(context);
    }

    public DirectionCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 只有此构造方法设置半径和颜色
        radius = 360;
        backgroundColor = 0xFFFFFFFF;
        arcColor = Color.parseColor("#a1e0fd");
        initPaints(context);
    }

    public DirectionCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        startAngle = 0;

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(backgroundColor);
        circlePaint.setStyle(Paint.Style.FILL);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(arcColor);
        arcPaint.setStyle(Paint.Style.FILL);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Prefers the diameter: UNSPECIFIED gives radius*2, AT_MOST caps it at the offered size, and
     * EXACTLY takes the offered size. With radius 360 and AT_MOST 500 the result is 500.
     */
    private int measureSize(int measureSpec) {
        int resize = radius * 2;
        int specMode = MeasureSpec.getMode(measureSpec);
        int spec = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                resize = radius * 2;
                break;
            case MeasureSpec.AT_MOST:
                resize = Math.min(radius * 2, spec);
                break;
            case MeasureSpec.EXACTLY:
                resize = spec;
                break;
        }
        return resize;
    }


    /**
     * 测量图层位置
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        // Only the width limits the radius. With a measured width of 500, centerX is 250 and a
        // radius of 360 becomes 250, so the circle fits horizontally.
        if (radius > centerX) radius = centerX;
        // Square box around the circle; drawArc uses it, so it must be built here before the first
        // onDraw.
        bounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        arcColor = Color.parseColor("#f99740");
        arcPaint.setColor(arcColor);
        canvas.drawCircle(centerX, centerY, radius, circlePaint);//画背景圆

        arcColor = Color.parseColor("#a1e0fd");//弧的颜色
        arcPaint.setColor(arcColor);

        // The arc starts half a fov before direction and sweeps fov degrees, and useCenter true
        // closes it to the center as a sector. With the defaults of 90 and 10 it covers 85 to 95
        // degrees.
        canvas.drawArc(bounds, direction - fov / 2, fov, true, arcPaint);//画圆弧
    }

    /**
     * No redraw is requested here; the new angle shows at the next onDraw.
     */
    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setFov(float fov) {
        this.fov = fov;
    }
}
