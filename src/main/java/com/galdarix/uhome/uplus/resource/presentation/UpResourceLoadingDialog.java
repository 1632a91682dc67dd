/*
 * Builds its whole layout in code: a spinner next to the loading text inside a padded horizontal
 * row. Because it cannot be cancelled, whoever shows it must dismiss it when the update ends.
 */
package com.galdarix.uhome.uplus.resource.presentation;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal "loading" dialog shown while the resource list updates; it cannot be cancelled by the
 * user.
 */
public class UpResourceLoadingDialog extends Dialog {

    public UpResourceLoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because Android rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 20 dp in pixels, truncated; at density 2.0 this is 40 px, and at 1.5 it is 30 px.
        int padding = (int) (20 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.addView(new ProgressBar(getContext()));
        TextView text = new TextView(getContext());
        text.setText(R.string.upresource_loading);
        text.setPadding(padding, 0, 0, 0);
        root.addView(text);
        setContentView(root);
        // Back and taps outside are both ignored.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
