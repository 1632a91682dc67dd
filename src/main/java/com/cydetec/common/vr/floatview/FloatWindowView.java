/*
 * Rounded card added straight to the WindowManager as an overlay window, which can be dragged and
 * snaps to the left or right edge. Callers use create, then setContent, then show; setContent must
 * come first because show uses the content width for the start position. onInterceptTouchEvent
 * takes over the gesture once a finger moves more than 4 pixels, and onTouchEvent then moves the
 * window. On release, snapToEdge animates x through setScreenX.
 */
package com.cydetec.common.vr.floatview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.cardview.widget.CardView;

import com.calroto.vr.R;

class FloatWindowView extends CardView {
    private static final String TAG = "FloatWindow";
    /**
     * Last raw pointer position used by onInterceptTouchEvent; it briefly holds a delta during
     * ACTION_MOVE.
     */
    float prevRawX;
    float prevRawY;
    /**
     * Last raw position used by onTouchEvent. It is also set on the intercept's ACTION_DOWN,
     * because onTouchEvent never sees that DOWN once the gesture is intercepted.
     */
    float touchRawX;
    float touchRawY;
    private View contentView;
    private WindowManager.LayoutParams layoutParams;
    WindowManager windowManager;
    /**
     * Only the first snap uses the slower 600 ms animation.
     */
    private boolean firstShow = true;

    private int viewWidth;
    private int viewHeight;

    private FloatWindowView(Context context) {
        super(context);
        initView();
    }

    public static FloatWindowView create(Context context) {
        return new FloatWindowView(context);
    }

    private void initView() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        setRadius(getContext().getResources().getDimension(R.dimen.vr_small_window_radius));

    }

    public void removeFromWindow() {
        windowManager.removeView(this);
    }

    public int getScreenX() {
        // Read by ObjectAnimator as the start value of the "screenX" property.
        lastX = layoutParams.x;
        return lastX;
    }

    public FloatWindowView show() {
        //获取屏幕的宽高
        updateScreenSize(windowManager);

        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Not focusable, so key input keeps going to the window underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSPARENT;

        //设置控件初始位置
        layoutParams.x = screenWidth / 2 - viewWidth / 2;
        windowManager.addView(this, layoutParams);
        return this;
    }

    private int screenWidth;
    private int screenHeight;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                prevRawX = ev.getRawX();
                prevRawY = ev.getRawY();
                touchRawX = ev.getRawX();
                touchRawY = ev.getRawY();
                updateScreenSize(windowManager);
                return false;
            case MotionEvent.ACTION_MOVE:
                prevRawX = ev.getRawX() - prevRawX;
                prevRawY = ev.getRawY() - prevRawY;
                // Moves of 4 pixels or less leave the event to children, so taps on the content
                // still work. A larger move returns true and routes the rest of the gesture to
                // onTouchEvent.
                if (Math.abs(prevRawX) > 4 || Math.abs(prevRawY) > 4) {
                    prevRawX = ev.getRawX();
                    prevRawY = ev.getRawY();
                    return true;
                } else {
                    prevRawX = ev.getRawX();
                    prevRawY = ev.getRawY();
                }
                break;
        }
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchRawX = ev.getRawX();
                touchRawY = ev.getRawY();
                updateScreenSize(windowManager);
                break;
            case MotionEvent.ACTION_MOVE:

                touchRawX = ev.getRawX() - touchRawX;
                touchRawY = ev.getRawY() - touchRawY;
                // Deltas of 3 pixels or less are dropped, not accumulated, because touchRawX and
                // touchRawY are reset below either way.
                if (Math.abs(touchRawX) > 3f || Math.abs(touchRawY) > 3f) {
                    float x = layoutParams.x + touchRawX;
                    float y = layoutParams.y + touchRawY;
                    // Each axis is checked on its own: a move past the bound freezes that axis
                    // while the other still follows. With 1080 and 400 pixels, x must stay within
                    // -340 to 340.
                    if (Math.abs(x) <= screenWidth / 2 - viewWidth / 2) {
                        layoutParams.x = (int) x;
                    }

                    if (Math.abs(y) <= screenHeight / 2 - viewHeight / 2) {
                        layoutParams.y = (int) y;
                    }
                    windowManager.updateViewLayout(this, layoutParams);
                }

                touchRawX = ev.getRawX();
                touchRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                snapToEdge();
                break;
        }
        return super.onTouchEvent(ev);
    }

    public FloatWindowView setContent(View view, int width, int height) {
        contentView = view;
        viewHeight = height;
        viewWidth = width;
        addView(view, width, height);
        return this;
    }

    /**
     * 获取屏幕尺寸信息
     *
     * @param wm
     */
    private void updateScreenSize(WindowManager wm) {
        //获取屏幕的宽高
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    private void snapToEdge() {
        //吸附屏幕边缘
        int targetX = layoutParams.x < 0 ? -(screenWidth / 2 - viewWidth / 2) : screenWidth / 2 - viewWidth / 2;
        // "screenX" is resolved to getScreenX/setScreenX by reflection
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "screenX", targetX);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(firstShow ? 600 : 200);
        animator.start();
        firstShow = false;
    }

    private int lastX;

    public void setScreenX(int lastX) {
        try {
            // The animation may still be running after removeFromWindow, so frames are skipped
            // once the view is detached.
            if (!isAttachedToWindow()) {
                return;
            }
            this.lastX = lastX;
            layoutParams.x = lastX;
            windowManager.updateViewLayout(this, layoutParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
