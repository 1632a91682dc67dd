/*
 * A configurable alert dialog with one, two or three buttons, picked by the count given to the
 * constructor. onCreate inflates the matching layout, looks up the title, divider, message and
 * buttons, and hides the title, divider and message until a setter or getter shows them. The text
 * setters reach views only after onCreate has run, because the view fields are null before that. A
 * button click first dismisses the dialog (unless setNeedCancelAble(false) was called), then calls
 * the general DialogClickListener, then the listener that matches the button count.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uplus.provider.ComponentManager;
import com.galdarix.uhome.uplus.upcomponent.R;

/**
 * AlertDialog样式
 */
public class MAlertDialog extends UplusDialog implements View.OnClickListener {

    /**
     * 单个按钮
     */
    public static final int SINGLE_BUTTON = 0x1;
    /**
     * 两个按钮
     */
    public static final int DOUBLE_BUTTON = 0x2;
    /**
     * 三个按钮
     */
    public static final int THREE_BUTTON = 0x3;

    /**
     * Runs on every button click, before the listener for the button count; it may be null.
     */
    private DialogClickListener mDialogClickListener;// dialog dismiss 后回调 监听方法

    //title
    protected TextView tvTitle;
    protected View lineTitle;
    //  alert double_btn msg content
    protected EditText tvContent;

    //  single and double btn
    protected Button btnLeft;
    protected Button btnRight;
    //  three btn
    protected Button btnMiddle;

    /**
     * Holds SINGLE_BUTTON, DOUBLE_BUTTON or THREE_BUTTON. It picks both the layout in onCreate and
     * how onClick routes a click; any other value inflates no layout.
     */
    private int sumButtons;


    private OnSingleBtnClickListener singleBtnClickListener;
    private OnDoubleBtnClickListener doubleBtnClickListener;
    private OnThreeBtnClickListener threeBtnClickListener;


    /**
     * When true, each button click dismisses the dialog before any listener runs. Only
     * setNeedCancelAble changes it.
     */
    private boolean isNeedCancelAble = true;

    public MAlertDialog(Context context, int sumButtons) {
        super(context, R.style.CustomAlertDialog);
        this.sumButtons = sumButtons;
    }

    public MAlertDialog(Context context, int sumButtons, View contentView, DialogClickListener dialogClickListener) {
        super(context, R.style.CustomAlertDialog);
        mDialogClickListener = dialogClickListener;
        setCancelable(true);
        this.sumButtons = sumButtons;
    }

    public MAlertDialog(Context context, int sumButtons, DialogClickListener dialogClickListener) {
        super(context, R.style.CustomAlertDialog);
        mDialogClickListener = dialogClickListener;
        this.sumButtons = sumButtons;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Each case loads its layout and makes this dialog the click listener of the buttons that
        // layout has. The single-button layout uses only the right button, so btnLeft and
        // btnMiddle stay null.
        switch (sumButtons) {
            case SINGLE_BUTTON:
                setContentView(R.layout.phone_alertdialog_single_btn);
                tvTitle = (TextView) findViewById(R.id.alert_dialog_title);
                lineTitle = findViewById(R.id.alert_dialog_title_line);
                tvContent = (EditText) findViewById(R.id.alert_dialog_msg);

                btnRight = (Button) findViewById(R.id.right_btn);
                btnRight.setOnClickListener(this);
                handleContentGravity();
                break;

            case DOUBLE_BUTTON:
                setContentView(R.layout.phone_alertdialog_double_btn);

                tvTitle = (TextView) findViewById(R.id.alert_dialog_title);
                lineTitle = findViewById(R.id.alert_dialog_title_line);
                tvContent = (EditText) findViewById(R.id.alert_dialog_msg);

                btnLeft = (Button) findViewById(R.id.left_btn);
                btnRight = (Button) findViewById(R.id.right_btn);
                btnLeft.setOnClickListener(this);
                btnRight.setOnClickListener(this);
                handleContentGravity();
                break;

            case THREE_BUTTON:
                setContentView(R.layout.phone_alertdialog_three_btn);

                tvTitle = (TextView) findViewById(R.id.alert_dialog_title);
                lineTitle = findViewById(R.id.alert_dialog_title_line);
                tvContent = (EditText) findViewById(R.id.alert_dialog_msg);

                // The three-button layout has its own ids. The first and third buttons go into
                // btnLeft and btnRight, so the getters and setButtonText treat them like the outer
                // buttons of the two-button case.
                btnLeft = (Button) findViewById(R.id.first_btn);
                btnMiddle = (Button) findViewById(R.id.second_btn);
                btnRight = (Button) findViewById(R.id.third_btn);
                btnLeft.setOnClickListener(this);
                btnMiddle.setOnClickListener(this);
                btnRight.setOnClickListener(this);
                handleContentGravity();
                break;

            default:
                break;
        }
        //先隐藏
        tvTitle.setVisibility(View.GONE);
        lineTitle.setVisibility(View.GONE);
        tvContent.setVisibility(View.GONE);
        // btnLeft and btnMiddle can be null at this point, depending on which layout was chosen
        // above.
        ComponentManager.setTextUi(btnLeft, btnMiddle, btnRight);
    }

    /**
     * Adds a listener that runs after every layout pass of the message view. Text of up to two
     * lines is centred and text of three or more lines is left-aligned, so a one-line message sits
     * in the middle. The listener is never removed, so the rule is applied again whenever the text
     * changes.
     */
    private void handleContentGravity() {
        tvContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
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

    /**
     * API 26 and later use TYPE_APPLICATION_OVERLAY; older versions use TYPE_SYSTEM_ALERT.
     */
    public void setSystemAlertType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    /**
     * Passing false also blocks cancel by the back key and by a touch outside. Passing true only
     * restores dismiss-on-click and leaves those cancel flags as they were.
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
        // Reports the click to the GrowingIO autotrack SDK before any handling.
        ViewClickInjector.viewOnClick(this, view);
        // The dismiss happens before either listener runs. With isNeedCancelAble false the dialog
        // stays open and the caller must close it.
        if (isNeedCancelAble) {
            dismiss();
        }

        if (mDialogClickListener != null) {
            mDialogClickListener.onClick(view);
        }

        switch (sumButtons) {
            case SINGLE_BUTTON:
                handleOneBtnClick();
                break;
            case DOUBLE_BUTTON:
                handleTwoBtnClick(view);
                break;
            case THREE_BUTTON:
                handleThreeBtnClick(view);
                break;
            default:
                break;
        }
    }

    /**
     * Any view other than the first and second buttons, including the third button, goes to
     * onRightBtnClick.
     */
    private void handleThreeBtnClick(View view) {
        if (threeBtnClickListener != null) {
            if (view.getId() == R.id.first_btn) {
                threeBtnClickListener.onLeftBtnClick();
            } else if (view.getId() == R.id.second_btn) {
                threeBtnClickListener.onMidBtnClick();
            } else {
                threeBtnClickListener.onRightBtnClick();
            }
        }
    }

    /**
     * Any view that is not left_btn counts as the right button.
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

    private void handleOneBtnClick() {
        if (singleBtnClickListener != null) {
            singleBtnClickListener.onSingleBtnClick();
        }
    }

    public Button getLeftButton() {
        return btnLeft;

    }

    public Button getRightButton() {
        return btnRight;
    }

    public Button getMiddleButton() {
        return btnMiddle;
    }

    /**
     * This getter also makes the title visible, because onCreate hid it; getLineTitle and getMsg
     * work the same way for their views.
     */
    public TextView getTitle() {
        tvTitle.setVisibility(View.VISIBLE);
        return tvTitle;
    }

    public View getLineTitle() {
        lineTitle.setVisibility(View.VISIBLE);
        return lineTitle;
    }

    public TextView getMsg() {
        tvContent.setVisibility(View.VISIBLE);
        return tvContent;
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        mDialogClickListener = dialogClickListener;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void setButtonText(String... text) {
        // The number of strings picks the buttons. One string sets the right button, two set left
        // and right, and three set left, middle and right; any other count is ignored here. The
        // null checks skip buttons that are missing from the layout or not looked up yet.
        super.setButtonText(text);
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
            case 3:
                if (btnLeft != null) {
                    btnLeft.setText(text[0]);
                }
                if (btnMiddle != null) {
                    btnMiddle.setText(text[1]);
                }
                if (btnRight != null) {
                    btnRight.setText(text[2]);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setContent(String content) {
        super.setContent(content);
        // Only non-empty text makes the message visible. Before onCreate, tvContent is null and
        // this step does nothing.
        if (tvContent != null && !TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        // Only a non-empty title is shown. Before onCreate, tvTitle is null and this step does
        // nothing.
        if (tvTitle != null && !TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    @Override
    public void setOnSingleBtnClickListener(OnSingleBtnClickListener singleBtnClickListener) {
        super.setOnSingleBtnClickListener(singleBtnClickListener);
        // Stored so that onClick can route the click; this listener fires only in a SINGLE_BUTTON
        // dialog.
        this.singleBtnClickListener = singleBtnClickListener;

    }

    @Override
    public void setOnDoubleBtnClickListener(OnDoubleBtnClickListener doubleBtnClickListener) {
        super.setOnDoubleBtnClickListener(doubleBtnClickListener);
        // Fires only in a DOUBLE_BUTTON dialog, with left or right chosen by the view id.
        this.doubleBtnClickListener = doubleBtnClickListener;
    }

    @Override
    public void setOnThreeBtnClickListener(OnThreeBtnClickListener threeBtnClickListener) {
        super.setOnThreeBtnClickListener(threeBtnClickListener);
        // Fires only in a THREE_BUTTON dialog.
        this.threeBtnClickListener = threeBtnClickListener;
    }

    /**
     * 按钮点击事件
     */
    public interface DialogClickListener {
        void onClick(View v);
    }
}
