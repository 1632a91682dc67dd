/*
 * Shows a centered spinner over a dark translucent panel with a white message beneath it, built
 * entirely in code in onCreate. The message is kept in a field, so setMessage works both before
 * the dialog is created, when the text view does not exist yet, and after, when it updates the
 * view directly.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinner with an optional message. cancelable decides whether back or a touch
 * outside closes it.
 */
public class MProgressDialog extends Dialog {

    private final boolean cancelable;
    private TextView tvMessage;
    private String message;

    public MProgressDialog(Context context, boolean cancelable) {
        super(context);
        this.cancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android requires window features to be requested
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp2px(20);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.parseColor("#CC000000"));
        root.addView(new ProgressBar(getContext()));
        tvMessage = new TextView(getContext());
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setGravity(Gravity.CENTER);
        root.addView(tvMessage);
        setContentView(root);
        if (getWindow() != null) {
            // A transparent window background leaves only the root's dark panel visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        // Applies any message set before creation.
        setMessage(message);
    }

    public void setMessage(String message) {
        this.message = message;
        if (tvMessage != null) {
            tvMessage.setText(message);
            // Null or empty text hides the view so the spinner stands alone.
            tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }

    private int dp2px(int dp) {
        // Rounds to the nearest pixel, e.g. 20 dp at density 2.0 gives 40 px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
