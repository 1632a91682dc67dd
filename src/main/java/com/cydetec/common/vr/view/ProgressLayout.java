/*
 * An overlay that shows a failure message and a retry button. Each show method sets its message
 * and makes the layout visible. Nothing here hides it again, so callers hide it through
 * setVisibility.
 */
package com.cydetec.common.vr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calroto.vr.R;

/**
 * Error state of the VR page: a message (load failed, or no network) and a retry button.
 */
public class ProgressLayout extends FrameLayout {

    private final TextView messageView;
    private final View retryButton;

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with this view as the parent and attached, so the layout's views become
        // children of this FrameLayout before the lookups below.
        LayoutInflater.from(context).inflate(R.layout.cl_progress_state_layout, this);
        messageView = findViewById(R.id.vr_state_message);
        retryButton = findViewById(R.id.vr_state_retry);
    }

    public void showErrorView() {
        messageView.setText(R.string.vr2_load_error);
        setVisibility(VISIBLE);
    }

    public void showNetworkErrorView() {
        messageView.setText(R.string.vr2_network_error);
        setVisibility(VISIBLE);
    }

    /**
     * Replaces any earlier retry listener; null removes it.
     */
    public void setOnRetryClickListener(OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }
}
