/*
 * Shows a full-width, wrap-content, focusable popup and dims the host activity. The dimming sets
 * the window alpha to 0.5 as soon as the popup is constructed, and the dismiss listener restores
 * it to 1. The content is either a caller view or layout, or a layout chosen by sumButtons, whose
 * buttons route through onClick. onClick dismisses the popup and forwards the clicked view to the
 * DialogClickListener. The context must be an Activity: the constructors and show cast it to reach
 * its window.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.uhome.uplus.upcomponent.R;

/**
 * SINGLE_BUTTON、DOUBLE_BUTTON、THREE_BUTTON 使用内置布局并添加按钮点击事件；
 * SELECT_ADDRESS、BOTTOM_CONTENT_VIEW 会为传入的 contentView 中的按钮添加点击事件，
 * 否则，则不会自动为其添加点击事件
 */
@Deprecated
public class MPopupWindow extends PopupWindow implements View.OnClickListener {
    private static final String TAG = MPopupWindow.class.getSimpleName();

    /**
     * Mode values read only by initDefaultView. Modes 1–3 replace the content with a built-in
     * layout, and modes 4–5 wire buttons inside the caller's view. Any other value leaves the
     * content as given and wires nothing.
     */
    public static final int SINGLE_BUTTON = 1;
    public static final int DOUBLE_BUTTON = 2;
    public static final int THREE_BUTTON = 3;
    public static final int SELECT_ADDRESS = 4;
    public static final int BOTTOM_CONTENT_VIEW = 5;

    /**
     * The context passed to every constructor; the dim, restore and show steps all cast it to
     * Activity.
     */
    private Context mContext;
    /**
     * sumButtons stays 0 for the first two constructors, which also never call initDefaultView.
     */
    private int sumButtons;
    /**
     * The popup's content view: given by the caller, inflated from a resource, or replaced by a
     * built-in layout in modes 1–3.
     */
    private View anchorView;
    /**
     * Receives every click wired by initDefaultView; the first two constructors never set it.
     */
    private DialogClickListener mDialogClickListener;

    /**
     * Filled in only by initDefaultView. Title and message exist only in modes 1–2, the left
     * button only in modes 2–3, and the middle button only in mode 3. All others stay null, and so
     * do the matching getters.
     */
    private TextView alertTitle;
    private TextView alertMsg;
    private Button btnLeft;
    private Button btnRight;
    private Button btnMiddle;

    public interface DialogClickListener {
        void onClick(View view);
    }

    /**
     * Shows a caller-supplied view with no click wiring; the activity is dimmed immediately,
     * before show is called.
     */
    public MPopupWindow(Context mContext, View contentView) {
        super(mContext);
        this.mContext = mContext;
        this.anchorView = contentView;
        initParameters();
        changeBackground();
    }

    /**
     * Same as above but inflates the layout itself, with no parent.
     */
    public MPopupWindow(Context mContext, int resource) {
        super(mContext);
        this.mContext = mContext;
        this.anchorView = LayoutInflater.from(mContext).inflate(resource, null, false);
        initParameters();
        changeBackground();
    }

    /**
     * initDefaultView must run before initParameters, because it creates the anchorView that
     * becomes the content view.
     */
    public MPopupWindow(Context mContext, int sumButtons, DialogClickListener mDialogClickListener) {
        super(mContext);
        this.mContext = mContext;
        this.sumButtons = sumButtons;
        this.mDialogClickListener = mDialogClickListener;
        initDefaultView();
        initParameters();
        changeBackground();
    }

    /**
     * In modes 4–5 the given view is kept and its close and save buttons are wired; in modes 1–3
     * it is discarded in favour of the built-in layout.
     */
    public MPopupWindow(Context mContext, int sumButtons, View anchorView, DialogClickListener mDialogClickListener) {
        super(mContext);
        this.mContext = mContext;
        this.sumButtons = sumButtons;
        this.anchorView = anchorView;
        this.mDialogClickListener = mDialogClickListener;
        initDefaultView();
        initParameters();
        changeBackground();
    }

    /**
     * The empty background drawable is what lets outside touches dismiss the popup on older
     * Android versions. The dismiss listener is the only place the dim is undone, so replacing it
     * leaves the activity dimmed.
     */
    private void initParameters() {
        setContentView(anchorView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                recoverBackground();
            }
        });
    }

    private void initDefaultView() {
        switch (sumButtons) {
            case SINGLE_BUTTON:
                anchorView = LayoutInflater.from(mContext).inflate(R.layout.phone_popupwindow_single_btn, null, false);

                alertTitle = anchorView.findViewById(R.id.alert_dialog_title);
                alertMsg = anchorView.findViewById(R.id.alert_dialog_msg);
                btnRight = anchorView.findViewById(R.id.right_btn);

                btnRight.setOnClickListener(this);
                break;
            case DOUBLE_BUTTON:
                anchorView = LayoutInflater.from(mContext).inflate(R.layout.phone_popupwindow_double_btn, null, false);

                alertTitle = anchorView.findViewById(R.id.alert_dialog_title);
                alertMsg = anchorView.findViewById(R.id.alert_dialog_msg);
                btnLeft = anchorView.findViewById(R.id.left_btn);
                btnRight = anchorView.findViewById(R.id.right_btn);

                btnLeft.setOnClickListener(this);
                btnRight.setOnClickListener(this);
                break;
            case THREE_BUTTON:
                anchorView = LayoutInflater.from(mContext).inflate(R.layout.phone_popupwindow_three_btn, null, false);

                btnLeft = anchorView.findViewById(R.id.first_btn);
                btnMiddle = anchorView.findViewById(R.id.second_btn);
                btnRight = anchorView.findViewById(R.id.third_btn);

                btnLeft.setOnClickListener(this);
                btnMiddle.setOnClickListener(this);
                btnRight.setOnClickListener(this);
                break;
            case SELECT_ADDRESS:
                // Without a caller view there is nothing to wire, and the content view stays null.
                if (anchorView == null) {
                    return;
                }
                TextView tvClose = anchorView.findViewById(R.id.addr_picker_close);
                TextView tvSave = anchorView.findViewById(R.id.addr_picker_save);
                tvClose.setOnClickListener(this);
                tvSave.setOnClickListener(this);
                break;
            case BOTTOM_CONTENT_VIEW:
                if (anchorView == null) {
                    return;
                }
                TextView txtClose = anchorView.findViewById(R.id.txt_close);
                TextView txtSave = anchorView.findViewById(R.id.txt_save);
                txtClose.setOnClickListener(this);
                txtSave.setOnClickListener(this);
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the GrowingIO auto-tracking agent. The popup is then dismissed,
        // restoring the opacity, before the listener runs, so the listener can tell buttons apart
        // by view id.
        VdsAgent.onClick(this, v);
        dismiss();
        mDialogClickListener.onClick(v);
    }

    /**
     * Throws ClassCastException for a non-Activity context; since every constructor calls this,
     * construction itself fails then.
     */
    private void changeBackground() {
        WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
        params.alpha = 0.5f;
        ((Activity) mContext).getWindow().setAttributes(params);
    }

    private void recoverBackground() {
        WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
        params.alpha = 1f;
        ((Activity) mContext).getWindow().setAttributes(params);
    }

    /**
     * Positions the window over the activity's decor view, using gravity with zero offsets.
     * Failures are logged and the host window opacity is restored.
     */
    public void show(int gravity) {
        try {
            View decorView = ((Activity) mContext).getWindow().getDecorView();
            this.showAtLocation(decorView, gravity, 0, 0);
            // Mirrors the real showAtLocation call so the tracking agent records the popup being
            // shown.
            VdsAgent.showAtLocation((PopupWindow) this, decorView, gravity, 0, 0);
        }catch (Exception e){
            recoverBackground();
            Log.e(TAG, e.getMessage());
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

    public TextView getTitle() {
        return alertTitle;
    }

    public TextView getMsg() {
        return alertMsg;
    }
}
