/*
 * Displays a six-face skybox panorama in an OpenGL ES 2 surface and turns touch into camera
 * rotation and zoom. A Builder collects face URLs, limits and an optional compass, then create or
 * applyTo copies them in through setProperty and initRenderer, which builds a VrSurfaceRenderer
 * once and pushes settings to it on every call. Drags, flings and auto-scroll change the yaw and
 * pitch fields, and pinches change the zoom; each change is forwarded to the renderer and the
 * compass is refreshed. The auto-scroll chain reposts itself on the UI thread until a touch sets
 * touched. Pause, resume and detach stop or restart it, and attach and detach register the view
 * with PanoramaManager.
 */
package com.cydetec.common.vr.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.dynamicanimation.animation.FlingAnimation;
import androidx.dynamicanimation.animation.FloatPropertyCompat;

import com.cydetec.common.vr.panorama.DirectionCircle;
import com.cydetec.common.vr.panorama.PanoramaManager;
import com.cydetec.common.vr.view.render.VrSurfaceRenderer;

import java.util.List;

public class NativeVRView extends GLSurfaceView {

    private static final int GL_CONTEXT_VERSION = 2;
    /**
     * Touch modes: ACTION_DOWN chooses drag (TOUCH_MODE_DRAG, declared further down) and
     * ACTION_POINTER_DOWN chooses pinch zoom; ACTION_MOVE treats any mode other than drag as zoom.
     */
    private static final int TOUCH_MODE_ZOOM = 2;
    private static final float DEFAULT_OFFSET = 0.0F;

    private VrSurfaceRenderer renderer;
    private Runnable autoScrollTask;
    private DirectionCircle compass;
    /**
     * Degrees of rotation per pixel of drag at zoom 1; initRenderer replaces these defaults with
     * values derived from the screen size.
     */
    private float yawSensitivity = 0.03f;
    private float pitchSensitivity = 0.03f;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Camera angles in degrees, kept here and pushed to the renderer after every change; rotateBy
     * and dragTo clamp pitch to -45..45.
     */
    public float yaw;
    public float pitch;
    /**
     * Multipliers for rotateBy input: a fling step of 0.1 becomes 3 degrees of yaw.
     */
    private float yawSpeed = 30;
    private float pitchSpeed = 30;
    /**
     * Pointer distance at the previous pinch event; each move zooms by the ratio to it and then
     * replaces it.
     */
    private float pinchDistance;
    /**
     * Set by any touch and checked by the auto-scroll task before each tick; only a fresh
     * startAutoScroll(0) after stopAutoScroll clears it again.
     */
    private boolean touched = false;
    private boolean touchEnabled = true;
    private int touchMode;
    /**
     * Tick count of the running auto-scroll, 0 when stopped; kept across onPause so onResume can
     * continue from it.
     */
    private int autoScrollStep;
    private List<Double> scaleLevels;
    private String faceFront;
    private String faceBack;
    private String faceLeft;
    private String faceRight;
    private String faceUp;
    private String faceDown;
    private int sampleSize = 80;
    private double minYaw;
    private double maxYaw;
    private double maxPitch;
    private double minPitch;
    private float initialFov;
    private float maxFov;

    /**
     * Passed to the renderer through setListener in initRenderer.
     */
    public interface Listener {

        void onReady();

        void onTap();

        void onError(String errorMsg);

    }

    public NativeVRView(Context context) {
        super(context);
    }

    public NativeVRView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Copies every Builder field except the callback, which initRenderer receives separately; a
     * field whose setter was never called arrives as 0 or null, replacing view defaults such as
     * sampleSize 80.
     */
    private void setProperty(Builder builder) {
        this.faceFront = builder.faceFront;
        this.faceBack = builder.faceBack;
        this.faceLeft = builder.faceLeft;
        this.faceRight = builder.faceRight;
        this.faceUp = builder.faceUp;
        this.faceDown = builder.faceDown;
        this.sampleSize = builder.sampleSize;
        this.scaleLevels = builder.scaleLevels;
        this.minYaw = builder.minYaw;
        this.maxYaw = builder.maxYaw;
        this.maxPitch = builder.maxPitch;
        this.minPitch = builder.minPitch;
        this.initialFov = builder.initialFov;
        this.maxFov = builder.maxFov;
        this.compass = builder.compass;
    }

    /**
     * 仅处理横向滑动 纵向交给父元素处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Claims every event up front, so the parent cannot intercept ACTION_DOWN; only a
        // vertical-dominant move can later hand the gesture back.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //横滑锁
                verticalGesture = horizontalGesture = false;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX(), y = ev.getY();
                //不同方向移动触发拦截锁
                if (Math.abs(lastY - y) >= Math.abs(lastX - x)) {
                    if (!horizontalGesture) {
                        verticalGesture = true;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    horizontalGesture = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastX = x;
                lastY = y;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Per-gesture state for dispatchTouchEvent: the previous pointer position and which direction
     * lock has been taken.
     */
    float lastX = 0, lastY = 0;
    boolean horizontalGesture = false, verticalGesture = false;

    /**
     * Returns the renderer's position JSON, or null before initRenderer has created a renderer.
     */
    public String getRouteBackBeanStr() {
        if (renderer != null) {
            return renderer.getPositionJson();
        }
        return null;
    }


    /**
     * 添加全局事件监听
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregisterView in onDetachedFromWindow.
        PanoramaManager manager = PanoramaManager.getInstance();
        if (manager != null)
            manager.registerView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PanoramaManager manager = PanoramaManager.getInstance();
        if (manager != null)
            manager.unregisterView(this);
        // Releases the renderer and ends the auto-scroll chain so no further task is posted for a
        // detached view.
        if (renderer != null) {
            renderer.release();
        }
        stopAutoScroll();
    }

    @Override
    public void onPause() {
        // The check runs on the UI thread, where autoscroll updates its state. The step is kept
        // so that onResume can continue from it.
        if (isAutoScrolling() && autoScrollTask != null) {
            removeCallbacks(autoScrollTask);
            autoScrollTask = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {

        // queueEvent runs the check on the GL thread; startAutoScroll posts the new task back to
        // the UI thread and continues from the step that onPause kept.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (isAutoScrolling()) {
                    startAutoScroll(autoScrollStep);
                }
            }
        });

        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        // Consumes the event without rotating, so touches still do not pass to views below while
        // touch is disabled.
        if (!touchEnabled) return true;

        // The detector sees every event first so it can start a fling when the finger lifts.
        gestureDetector.onTouchEvent(e);

        // Any touch ends auto-scroll, because the task checks this flag before each tick.
        touched = true;
        float x = e.getX();
        float y = e.getY();
        switch (e.getAction() & e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = TOUCH_MODE_DRAG;
                lastTouchX = x;
                lastTouchY = y;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = TOUCH_MODE_ZOOM;
                pinchDistance = pinchDistance(e);
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_MODE_DRAG) {
                    dragTo(x, y, 0, 0);
                } else {
                    // Incremental zoom: fingers moving from 100 px to 110 px apart give a ratio of
                    // 1.1, which goes to setZoom, and storing 110 makes the next ratio relative to
                    // it. When the second pointer is gone the distance is 0, the ratio is 0 and
                    // the update is skipped.
                    float distance = pinchDistance(e);
                    float ratio = distance / pinchDistance;
                    if (ratio > 0) {
                        float proportion = ((ratio - 1) / 1 + 1);
                        renderer.setZoom(proportion);
                        updateCompass();
                        pinchDistance = distance;
                    }
                }
                break;
            // Lets the renderer report its state once the finger lifts, then falls through to
            // default.
            case MotionEvent.ACTION_UP:
                if (renderer != null) {
                    renderer.reportState();
                }
            default:
                break;
        }
        // Records whether this event was a move; rotateBy does nothing while this is true.
        moving = (e.getActionMasked() & e.getAction()) == MotionEvent.ACTION_MOVE;
        return true;
    }

    /**
     * Points the compass, if set, at the current yaw and gives it the renderer's field of view; a
     * renderer must exist whenever a compass is set.
     */
    private void updateCompass() {
        if (compass != null) {
            compass.setDirection(yaw);
            compass.setFov(renderer.getFov());
            compass.invalidate();
        }
    }

    /**
     * Animates yaw over 1000 ms to the nearest multiple of 360 (400 goes to 360, 550 to 720) and
     * pitch to 0, writing each frame to the fields and the renderer; the renderer must already
     * exist.
     */
    public void resetView() {
        ValueAnimator valueAnimatorYaw = ValueAnimator.ofFloat(yaw, Math.round(yaw / 360) * 360);
        valueAnimatorYaw.setDuration(1000);
        valueAnimatorYaw.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                yaw = f;
                renderer.setPitch(yaw);
            }
        });
        valueAnimatorYaw.start();
        ValueAnimator valueAnimatorPitch = ValueAnimator.ofFloat(pitch, 0);
        valueAnimatorPitch.setDuration(1000);
        valueAnimatorPitch.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                pitch = f;
                renderer.setYaw(pitch);
            }
        });
        valueAnimatorPitch.start();
    }


    /**
     * Clearing the step makes isAutoScrolling false, so onResume will not restart the chain.
     */
    public void stopAutoScroll() {
        if (autoScrollTask != null) {
            removeCallbacks(autoScrollTask);
            autoScrollTask = null;
        }
        autoScrollStep = 0;
    }


    private static final int TOUCH_MODE_DRAG = 1;

    /**
     * Creates and attaches the renderer only on the first call; later calls, such as from
     * Builder.applyTo, only push the current settings to the existing renderer.
     */
    private void initRenderer(Listener callback) {
        if (renderer == null) {

            // Must come before setRenderer, as GLSurfaceView requires.
            setEGLContextClientVersion(GL_CONTEXT_VERSION);

            // Scales one fifth of a full turn to the screen size: on a 1080 px wide screen, 360 /
            // 1080 / 5 ≈ 0.0667 degrees per pixel, so a full-width drag at zoom 1 turns 72
            // degrees.
            yawSensitivity = 360f / getResources().getDisplayMetrics().widthPixels / 5f;
            pitchSensitivity = 360f / getResources().getDisplayMetrics().heightPixels / 5f;

            renderer = new VrSurfaceRenderer(getContext());
            renderer.setListener(callback);
            setRenderer(renderer);
            setRenderMode(RENDERMODE_CONTINUOUSLY);
            // The EGL context may be lost on onPause and is not kept.
            setPreserveEGLContextOnPause(false);
            getHolder().setFormat(PixelFormat.TRANSPARENT);
            touchEnabled = true;
        }
        renderer.setSkyboxUrls(faceBack, faceFront, faceRight, faceLeft, faceUp, faceDown);
        renderer.setDefaultFov(sampleSize);
        renderer.setInitialPosition(scaleLevels);
        renderer.setInitialRotation(minYaw, maxYaw, maxPitch, minPitch);
        renderer.setYawOffset(initialFov);
        renderer.setPitchOffset(maxFov);

        PanoramaManager manager = PanoramaManager.getInstance();
        if (manager != null)
            manager.registerView(this);
    }

    /**
     * True while the latest touch event is ACTION_MOVE; set at the end of onTouchEvent.
     */
    private boolean moving = false;

    /**
     * This field initializer runs after the superclass constructor, so getContext() is already
     * available.
     */
    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Drives rotation with a FlingAnimation on a custom property. getValue reports 0, so
            // the animation starts from 0, and setValue turns each frame's change into rotateBy.
            // The value stays within ±2000 and is slowed by friction 2. Example: a change of 100
            // at zoom 1 gives 0.1, which rotateBy turns into 3 degrees of yaw.
            new FlingAnimation(NativeVRView.this, new FloatPropertyCompat<NativeVRView>("translationX") {

                float lastValue = 0;

                @Override
                public void setValue(NativeVRView object, float value) {
                    // While lastValue is still 0, the value only sets the baseline and no rotation
                    // is applied.
                    if (lastValue == 0) {
                        lastValue = value;
                        return;
                    }
                    object.rotateBy((value - lastValue) / 1000 / renderer.getZoom(), 0);
                    lastValue = value;
                }

                @Override
                public float getValue(NativeVRView object) {
                    return 0;
                }

            }).setStartVelocity(velocityX).setMinValue(-2000).setMaxValue(2000).setFriction(2.0f).start();
            return true;
        }

    });

    /**
     * Adds input scaled by yawSpeed and pitchSpeed and clamps pitch to ±45. Nothing rotates while
     * moving is true or before a renderer exists, but the compass refresh still runs.
     */
    public void rotateBy(float x, float y) {
        if (renderer != null && !moving) {
            yaw += x * yawSpeed;
            pitch -= y * pitchSpeed;
            if (pitch > 45) {
                pitch = 45;
            }
            if (pitch < -45) {
                pitch = -45;
            }
            renderer.setPitch(yaw);
            renderer.setYaw(pitch);
        }
        updateCompass();
    }


    /**
     * Rotates by the pointer travel since lastTouchX/Y, divided by zoom: at zoom 2 a 100 px drag
     * counts as 50 px. Touch passes limits of 0, so any nonzero travel applies; auto-scroll passes
     * -1, so every tick applies. Dragging up raises pitch because deltaY is lastTouchY - y. The
     * stored touch position only advances when a step is applied.
     */
    private void dragTo(float x, float y, float yawLimit, float pitchLimit) {
        if (renderer == null) {
            return;
        }
        float deltaX = (x - lastTouchX) / renderer.getZoom();
        float deltaY = (lastTouchY - y) / renderer.getZoom();

        if (Math.abs(deltaX) > yawLimit || Math.abs(deltaY) > pitchLimit) {
            yaw += deltaX * yawSensitivity;
            pitch += deltaY * pitchSensitivity;
            if (pitch > 45) {
                pitch = 45;
            }
            if (pitch < -45) {
                pitch = -45;
            }
            renderer.setPitch(yaw);
            renderer.setYaw(pitch);
            requestRender();
            lastTouchX = x;
            lastTouchY = y;
            updateCompass();
        }
    }

    /**
     * Posts a task that, unless touched is set, advances the step, drags to x = step * 2 and
     * reposts itself with the new step. Because lastTouchX follows those x values, each tick after
     * the first moves 2 px divided by zoom (step 1 drags to 2, step 2 to 4). touched is cleared
     * only for a fresh start with no step kept, so after a touch the chain stays stopped.
     */
    public void startAutoScroll(final int start) {
        if (start == 0 && autoScrollStep == 0) {
            touched = false;
        }
        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                if (touched) {
                    return;
                }
                autoScrollStep = start + 1;
                dragTo(autoScrollStep * 2, 0, -1, -1);
                try {
                    // Waits 15 ms between ticks before reposting.
                    Thread.sleep(15);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                startAutoScroll(autoScrollStep);
            }
        };
        post(autoScrollTask);
    }

    /**
     * Distance between the first two pointers; (0,0) and (30,40) give 50. With fewer than two
     * pointers it returns 0.
     */
    private float pinchDistance(MotionEvent e) {

        if (e.getPointerCount() < 2) {
            return 0;
        }
        float x1 = e.getX();
        float x2 = e.getX(1);
        float y1 = e.getY();
        float y2 = e.getY(1);
        return (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    /**
     * True only after an auto-scroll tick has run and before the next touch or stopAutoScroll.
     */
    private boolean isAutoScrolling() {
        return !touched && autoScrollStep > 0;
    }

    /**
     * When false, onTouchEvent consumes events without acting on them.
     */
    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * Collects settings for create, which builds a new view, or applyTo, which reconfigures an
     * existing one; both run setProperty and then initRenderer.
     */
    public static final class Builder {

        private String faceFront;
        private String faceBack;
        private String faceLeft;
        private String faceRight;
        private String faceUp;
        private String faceDown;
        private int sampleSize;
        private Listener callback;
        private List<Double> scaleLevels;
        private double minYaw;
        private double maxYaw;
        private double maxPitch;
        private double minPitch;
        private float initialFov;
        private float maxFov;
        private DirectionCircle compass;

        public Builder setCallback(Listener callback) {
            this.callback = callback;
            return this;
        }

        public Builder setFaceRight(String faceRight) {
            this.faceRight = faceRight;
            return this;
        }

        public Builder setFaceDown(String faceDown) {
            this.faceDown = faceDown;
            return this;
        }

        public Builder setFaceFront(String faceFront) {
            this.faceFront = faceFront;
            return this;
        }

        public Builder setFaceBack(String faceBack) {
            this.faceBack = faceBack;
            return this;
        }

        public Builder setFaceLeft(String faceLeft) {
            this.faceLeft = faceLeft;
            return this;
        }

        public Builder setFaceUp(String faceUp) {
            this.faceUp = faceUp;
            return this;
        }

        public Builder setMinYaw(double minYaw) {
            this.minYaw = minYaw;
            return this;
        }

        public Builder setMaxYaw(double maxYaw) {
            this.maxYaw = maxYaw;
            return this;
        }

        public Builder setMinPitch(double minPitch) {
            this.minPitch = minPitch;
            return this;
        }

        public Builder setSampleSize(int sampleSize) {
            this.sampleSize = sampleSize;
            return this;
        }

        public Builder setMaxFov(float maxFov) {
            this.maxFov = maxFov;
            return this;
        }

        public Builder setScaleLevels(List<Double> scaleLevels) {
            this.scaleLevels = scaleLevels;
            return this;
        }

        public Builder setMaxPitch(double maxPitch) {
            this.maxPitch = maxPitch;
            return this;
        }

        public Builder setInitialFov(float initialFov) {
            this.initialFov = initialFov;
            return this;
        }

        public Builder setCompass(DirectionCircle compass) {
            this.compass = compass;
            return this;
        }

        public NativeVRView create(Context context) {
            NativeVRView skyboxView = new NativeVRView(context);
            skyboxView.setProperty(this);
            skyboxView.initRenderer(callback);
            return skyboxView;
        }

        public void applyTo(NativeVRView view) {
            view.setProperty(this);
            view.initRenderer(callback);
        }

    }

}
