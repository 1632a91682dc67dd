/*
 * A two-button confirmation dialog, built with a fluent Builder. create inflates the layout and
 * shows only the title, message and buttons that were given. It wires each button's click to its
 * listener with the matching button constant. The public cancelListener field is separate from the
 * Builder, and is read only when the back key is pressed.
 */
package com.cydetec.common.vr.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calroto.vr.R;

/**
 * Dialog with a title, a message and two buttons (layout cl_confirm_dialog_warn). A back press is
 * reported to cancelListener with -1 before the default handling.
 */
public class ConfirmDialog extends Dialog {

    /**
     * Set directly on the dialog after create; the Builder does not fill it.
     */
    public DialogInterface.OnClickListener cancelListener;

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onBackPressed() {
        if (cancelListener != null) {
            // The listener gets -1 as the button code. It is called whether or not the dialog is
            // cancelable.
            cancelListener.onClick(this, -1);
        }
        // The default handling cancels the dialog only when it is cancelable, so with
        // setCancelable(false) the listener still runs but the dialog stays.
        super.onBackPressed();
    }

    /**
     * Title and message show when they are set and not switched off; a button shows when its text
     * is set. Buttons do not dismiss the dialog by themselves.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private boolean showTitle = true;
        private String message;
        private boolean showMessage = true;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Passed to setCancelable in create; false keeps the back key from closing the dialog.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder showTitle(boolean show) {
            this.showTitle = show;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder showMessage(boolean show) {
            this.showMessage = show;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ConfirmDialog create() {
            final ConfirmDialog dialog = new ConfirmDialog(context, R.style.CLDialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.cl_confirm_dialog_warn, null);
            TextView titleView = layout.findViewById(R.id.warn_dialog_title);
            // The title needs both conditions. showTitle(true) with an empty title still hides it,
            // and a set title with showTitle(false) is hidden too.
            if (showTitle && !TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
            TextView messageView = layout.findViewById(R.id.warn_dialog_message);
            if (showMessage && !TextUtils.isEmpty(message)) {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);
            }
            bindButton(layout.findViewById(R.id.warn_btn_dialog_ok), positiveText, positiveListener,
                    dialog, DialogInterface.BUTTON_POSITIVE);
            bindButton(layout.findViewById(R.id.warn_btn_dialog_cancel), negativeText, negativeListener,
                    dialog, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        private static void bindButton(TextView button, String text, final DialogInterface.OnClickListener listener,
                                       final ConfirmDialog dialog, final int which) {
            // Only null hides a button. An empty string still shows a blank button.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            // With text but no listener, the button shows and clicks do nothing, leaving the
            // dialog open.
            if (listener != null) {
                // The listener receives the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, and
                // must dismiss the dialog itself if needed.
                button.setOnClickListener(v -> listener.onClick(dialog, which));
            }
        }
    }
}
