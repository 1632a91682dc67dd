/*
 * Base dialog for the privacy prompts: it applies the upprivacy_dialog style, makes the dialog
 * non-cancelable, and turns a Back key-down into onKeyBackClick when a listener is set. show and
 * dismiss swallow exceptions, and dismiss only acts when a context exists and the dialog is
 * showing. Subclasses read the protected listener and call startBrowse to open link URLs in the
 * in-app web page.
 */
package com.galdarix.uhome.upprivacy.privacy.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.uhome.upprivacy.CommonWebActivity;
import com.galdarix.uhome.upprivacy.R;

public abstract class PrivacyDialog extends Dialog {

    /**
     * Kept for starting the web page from startBrowse and for the guard in dismiss.
     */
    private final Context context;

    public PrivacyDialog(Context context) {
        super(context, R.style.upprivacy_dialog);
        this.context = context;
    }

    /**
     * Optional and possibly null; every caller in these dialogs checks it before use.
     */
    protected DialogClickListener dialogClickListener;

    public interface DialogClickListener {
        /**
         * 左侧btn点击事件
         */
        void onDisAgreeClick();

        /**
         * 右侧btn点击事件
         */
        void onAgreeClick();

        /***
         * 监听返回按钮
         */
        void onKeyBackClick();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The listener's second argument is the key code and the third the KeyEvent; Back is
        // consumed only on key-down while showing with a listener set, otherwise false returns it
        // to default handling, which does nothing because the dialog is non-cancelable.
        setOnKeyListener((dialog, event, keyCode) -> {
            if (event == KeyEvent.KEYCODE_BACK && keyCode.getAction() == KeyEvent.ACTION_DOWN) {
                if (isShowing()) {
                    if (null != dialogClickListener) {
                        dialogClickListener.onKeyBackClick();
                        return true;
                    } else {
                        Log.d("UpPrivacy", "user click back dialog click listener is null");
                    }
                }
            }
            return false;
        });
    }

    @Override
    public void show() {
        // A failure from super.show is caught and printed, so the dialog may stay hidden without
        // the caller noticing.
        try {
            super.show();
            VdsAgent.showDialog(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Calling dismiss on a dialog that is not showing only logs, so repeated dismiss calls are
        // harmless.
        if (null == context || !isShowing()) {
            Log.e("UpPrivacy", "context is null or is not showing return");
        } else {
            try {
                super.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the web page from the dialog's context; a failure is caught and printed.
     */
    protected void startBrowse(String url) {
        try {
            Intent intent = new Intent(context, CommonWebActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

}
