/*
 * A dialog anchored to the bottom of the screen, with a title, an image, two lines of text and two
 * buttons. onCreate inflates the layout and hides the title and both text lines; the setters show
 * them only when given non-empty values. show pins the window to the bottom, raised by 20 dp and
 * 12 dp narrower than the screen on each side. A button click dismisses the dialog unless
 * setNeedCancelAble(false) was called, and then goes to the two-button listener.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uplus.provider.ComponentManager;
import com.galdarix.uhome.uplus.upcomponent.R;

/**
 * 底部提示dialog CornerImageView  圆角
 */
public class MBottomAlertDialog extends UplusDialog implements View.OnClickListener {

    private TextView tvTitle;
    private Button btnLeft;
    private Button btnRight;
    private TextView tvContent;
    private TextView tvContentMore;

    private OnDoubleBtnClickListener doubleBtnClickListener;

    /**
     * When true, a button click dismisses the dialog before the listener runs.
     */
    private boolean isNeedCancelAble = true;

    private CornerImageView imageView;


    public MBottomAlertDialog(Context context) {
        super(context, R.style.CustomAlertDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_dialog_bottom_double_btn);

        tvTitle = (TextView) findViewById(R.id.alert_dialog_title);
        tvTitle.setVisibility(View.GONE);

        btnLeft = (Button) findViewById(R.id.left_btn);
        btnRight = (Button) findViewById(R.id.right_btn);
        // The image view is not hidden here. setContentImg makes it visible when it is given a
        // bitmap.
        imageView = (CornerImageView)findViewById(R.id.iv_image);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvContent.setVisibility(View.GONE);
        //第二行文字提示
        tvContentMore = (TextView) findViewById(R.id.tv_content_more);
        tvContentMore.setVisibility(View.GONE);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        // The middle slot is null because this layout has only two buttons.
        ComponentManager.setTextUi(btnLeft, null, btnRight);
    }


    @Override
    public void setCornerRadius(int radius) {
        super.setCornerRadius(radius);
        // The radius reaches the image only once onCreate has looked it up.
        if (imageView != null){
            imageView.setCornerRadius(radius);
        }
    }

    /**
     * Passing false also turns off cancel by the back key and by a touch outside. Passing true
     * does not turn them back on.
     */
    public void setNeedCancelAble(boolean cancelAble) {
        isNeedCancelAble = cancelAble;
        if (!cancelAble) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View view) {
        ViewClickInjector.viewOnClick(this, view);
        if (isNeedCancelAble) {
            dismiss();
        }
        handleTwoBtnClick(view);
    }

    /**
     * Any view other than left_btn is treated as the right button.
     */
    private void handleTwoBtnClick(View view) {
        if (doubleBtnClickListener != null) {
            if (view.getId() == R.id.left_btn) {
                doubleBtnClickListener.onLeftBtnClick();

            } else {
                doubleBtnClickListener.onRightBtnClick();

            }
        }
    }

    @Override
    public void show() {
        final Window dialogWindow = this.getWindow();
        // With no window there is nothing to position, so the dialog is not shown at all.
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Example at density 3.0: the dialog sits 60 px above the bottom, and its width is the
        // screen width minus 72 px, so 1080 − 72 = 1008 px.
        lp.y = dp2px(20);
        int width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth() - dp2px(12) * 2;
        super.show(Gravity.BOTTOM, lp, width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Converts dp to pixels with the system display density and rounds to the nearest pixel. For
     * example, 12 dp at density 2.75 gives 33.0 + 0.5, which truncates to 33.
     */
    private int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void setButtonText(String... text) {
        super.setButtonText(text);
        // One string sets the right button, and two strings set left then right; any other count
        // is ignored. There is no null check, so this expects onCreate to have run.
        switch (text.length) {
            case 1:
                btnRight.setText(text[0]);
                break;
            case 2:
                btnLeft.setText(text[0]);
                btnRight.setText(text[1]);
                break;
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

    @Override
    public void setContent(String content,String contentMore) {
        super.setContent(content,contentMore);
        // Each line is shown only for non-empty text, so an empty second line stays hidden.
        if (tvContent != null && !TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }
        if (tvContentMore != null && !TextUtils.isEmpty(contentMore)) {
            tvContentMore.setVisibility(View.VISIBLE);
            tvContentMore.setText(contentMore);
        }
    }

    @Override
    public void setContentImg(Bitmap bitmap) {
        super.setContentImg(bitmap);
        // A null bitmap leaves the image's visibility unchanged.
        if (imageView != null && bitmap != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void setOnDoubleBtnClickListener(OnDoubleBtnClickListener doubleBtnClickListener) {
        super.setOnDoubleBtnClickListener(doubleBtnClickListener);
        this.doubleBtnClickListener = doubleBtnClickListener;
    }
}
