/*
 * Two-button dialog with an optional title and message. onCreate inflates the layout, binds the
 * views and hides the title and message; setTitle, setContent and getMsg make them visible again.
 * Those calls need show to have run onCreate first, or the fields are still null. Each button
 * click first dismisses the dialog, then tells the double-button listener which side was tapped.
 */
package com.galdarix.uhome.mall.privacy;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.mall.main.R;
import com.galdarix.uhome.uplus.ui.widget.UplusDialog;

public class MallDialog extends UplusDialog implements View.OnClickListener {
    /**
     * Starts true and nothing here changes it, so every button click dismisses the dialog.
     */
    private boolean isNeedCancelAble = true;

    protected Button btnLeft;
    protected Button btnRight;
    protected EditText tvContent;
    protected TextView tvTitle;
    protected View lineTitle;

    /**
     * Own copy of the listener, since onClick dispatches button clicks itself.
     */
    private UplusDialog.OnDoubleBtnClickListener doubleBtnClickListener;

    public MallDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_alertdialog_double_btn);
        tvTitle = (TextView) this.findViewById(R.id.alert_dialog_title);
        lineTitle = this.findViewById(R.id.alert_dialog_title_line);
        tvContent = (EditText) this.findViewById(R.id.alert_dialog_msg);
        btnLeft = (Button) this.findViewById(R.id.left_btn);
        btnRight = (Button) this.findViewById(R.id.right_btn);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        handleContentGravity();

        tvTitle.setVisibility(View.GONE);
        tvContent.setVisibility(View.GONE);
    }

    private void handleContentGravity() {
        // Runs on every layout pass and is never removed, so alignment follows text changes: two
        // lines or fewer are centred, three or more are left-aligned.
        tvContent.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (tvContent.getLineCount() <= 2) {
                            tvContent.setGravity(Gravity.CENTER);
                        } else {
                            tvContent.setGravity(Gravity.LEFT);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        if (isNeedCancelAble) {
            dismiss();
        }
        handleTwoBtnClick(v);
    }

    /**
     * Any view other than left_btn counts as the right button.
     */
    private void handleTwoBtnClick(View v) {
        if (doubleBtnClickListener != null) {
            if (v.getId() == R.id.left_btn) {
                doubleBtnClickListener.onLeftBtnClick();
            } else {
                doubleBtnClickListener.onRightBtnClick();
            }
        }
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        if (tvTitle != null && !TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

    }

    /**
     * Also makes the message visible again, since onCreate hid it.
     */
    public TextView getMsg() {
        tvContent.setVisibility(View.VISIBLE);
        return this.tvContent;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void setButtonText(String... text) {
        super.setButtonText(text);
        // One label goes to the right button, and two go to left then right; any other count only
        // reaches the superclass. Buttons not yet bound are skipped.
        switch (text.length) {
            case 1:
                if (btnRight != null) {
                    btnRight.setText(text[0]);
                }
                break;
            case 2:
                if (btnLeft != null) {
                    btnLeft.setText(text[0]);
                }
                if (btnRight != null) {
                    btnRight.setText(text[1]);
                }
                break;

        }
    }

    @Override
    public void setContent(String content) {
        super.setContent(content);
        // Null or empty text leaves the message hidden and unchanged.
        if (tvContent != null && !TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }

    }

    @Override
    public void setOnDoubleBtnClickListener(UplusDialog.OnDoubleBtnClickListener listener) {
        super.setOnDoubleBtnClickListener(listener);
        this.doubleBtnClickListener = listener;
    }
}
