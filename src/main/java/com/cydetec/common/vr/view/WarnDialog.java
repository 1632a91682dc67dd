/*
 * Builds a warning dialog from an inflated layout with an optional title, an optional message and
 * up to two buttons. WarnDialogBuilder collects texts, listeners and flags through chained
 * setters. Its create() inflates the layout into a ConfirmDialog, shows or hides each part based
 * on those values, and wires the button listeners so they receive the dialog and a button code.
 * WarnDialog itself is a Dialog that reports a back press to its own cancelListener before the
 * normal back handling runs.
 */
package com.cydetec.common.vr.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.calroto.vr.R;

public class WarnDialog extends Dialog {

    /**
     * Optional; when set, it is told of each back press with this dialog and which = -1, the value
     * of DialogInterface.BUTTON_POSITIVE.
     */
    public DialogInterface.OnClickListener cancelListener;

    public WarnDialog(Context context, int theme) {
        super(context, theme);
    }

    protected WarnDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public WarnDialog(Context context) {
        super(context);
    }

    @Override
    public void onBackPressed() {
        // The callback runs before super.onBackPressed(), so it sees the dialog still showing; if
        // the dialog is cancelable, the super call then cancels it.
        if (cancelListener != null) {
            cancelListener.onClick(this, -1);
        }
        super.onBackPressed();
    }

    /**
     * Holds the settings for one dialog; every setter returns the builder so calls can be chained,
     * and no view is touched until create().
     */
    public static class WarnDialogBuilder {
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private boolean showMessage;
        private View customView;
        private Context context;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener cancelListener;
        private boolean cancelable;
        private boolean showTitle;

        /**
         * Defaults are cancelable, with title and message hidden until setShowTitle or
         * setShowMessage turns them on; texts and listeners start null, and a null button text
         * hides that button in create().
         */
        public WarnDialogBuilder(Context context) {
            this.context = context;
            cancelable = true;
            showTitle = false;
            showMessage = false;
        }

        public WarnDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The resource is resolved now through the builder's context, so the text is fixed at this
         * call, not when the dialog is built.
         */
        public WarnDialogBuilder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public WarnDialogBuilder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public WarnDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public WarnDialogBuilder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        /**
         * A button with text but a null listener is still shown, but create() attaches no click
         * listener to it.
         */
        public WarnDialogBuilder setPositiveButton(int positiveText,
                                                   DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveText);
            this.positiveListener = listener;
            return this;
        }

        public WarnDialogBuilder setCancelListener(
                DialogInterface.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public WarnDialogBuilder setNegativeButton(int negativeText,
                                                   DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeText);
            this.negativeListener = listener;
            return this;
        }

        public WarnDialogBuilder setPositiveButton(String positiveText,
                                                   DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public WarnDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * A title is displayed only when this is true, so setting a title alone leaves it hidden;
         * passing null throws a NullPointerException on unboxing.
         */
        public WarnDialogBuilder setShowTitle(Boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public WarnDialogBuilder setNegativeButton(String negativeText,
                                                   DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }


        /**
         * The message is displayed only when this is true and a message text has been set.
         */
        public WarnDialogBuilder setShowMessage(Boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }

        /**
         * Each part is either shown with its text or set to GONE so it takes no space; each call
         * builds a new dialog from the same settings.
         */
        public ConfirmDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ConfirmDialog dialog = new ConfirmDialog(context, R.style.CLDialog);
            View layout = inflater.inflate(R.layout.cl_confirm_dialog_warn, null);
            // Width matches the window and height wraps the content.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (showTitle) {
                layout.findViewById(R.id.warn_dialog_title).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.warn_dialog_title)).setText(title);
            } else {
                layout.findViewById(R.id.warn_dialog_title).setVisibility(View.GONE);
            }
            if (positiveText != null) {
                ((TextView) layout.findViewById(R.id.warn_btn_dialog_ok)).setText(positiveText);
                if (positiveListener != null) {
                    ((TextView) layout.findViewById(R.id.warn_btn_dialog_ok))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reports the click to the GrowingIO auto-track injector, then
                                    // calls the listener with the dialog and -1
                                    // (DialogInterface.BUTTON_POSITIVE); nothing here dismisses
                                    // the dialog, so the listener must do that if needed.
                                    ViewClickInjector.viewOnClick(this, v);
                                    positiveListener.onClick(dialog, -1);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.warn_btn_dialog_ok).setVisibility(View.GONE);
            }
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.warn_btn_dialog_cancel)).setText(negativeText);
                if (negativeListener != null) {
                    ((Button) layout.findViewById(R.id.warn_btn_dialog_cancel))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Same pattern for the negative button, passing -2
                                    // (DialogInterface.BUTTON_NEGATIVE).
                                    ViewClickInjector.viewOnClick(this, v);
                                    negativeListener.onClick(dialog, -2);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.warn_btn_dialog_cancel).setVisibility(View.GONE);
            }

            if (message != null && showMessage) {
                ((TextView) layout.findViewById(R.id.warn_dialog_message)).setText(message);
                layout.findViewById(R.id.warn_dialog_message).setVisibility(View.VISIBLE);
            } else {
                layout.findViewById(R.id.warn_dialog_message).setVisibility(View.GONE);
            }
            // Hands the back-press callback to the ConfirmDialog's own cancelListener field.
            dialog.cancelListener = cancelListener;
            dialog.setContentView(layout);
            // With false, Dialog's back-press and outside-touch handling do not cancel it.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
