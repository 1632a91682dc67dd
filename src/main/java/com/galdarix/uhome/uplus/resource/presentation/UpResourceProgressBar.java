/*
 * Draws a rounded grey track with a blue filled part whose width follows the stored progress.
 * setProgress clamps the value and redraws, and onDraw reads it back.
 */
package com.galdarix.uhome.uplus.resource.presentation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal download progress bar, 0 to 100. Values outside that range are clamped.
 */
public class UpResourceProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public UpResourceProgressBar(Context context) {
        this(context, null);
    }

    public UpResourceProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setColor(Color.parseColor("#2283E2"));
    }

    public void setProgress(int progress) {
        // For example, 150 is stored as 100, and -5 is stored as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the height as corner radius gives fully rounded ends.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, trackPaint);
        // Float division keeps fractions: width 300 at 40 gives 120.0, and width 250 at 33 gives
        // 82.5.
        float end = getWidth() * progress / 100f;
        // At 0 the fill is skipped, leaving only the track.
        if (end > 0) {
            canvas.drawRoundRect(0, 0, end, getHeight(), radius, radius, progressPaint);
        }
    }
}
