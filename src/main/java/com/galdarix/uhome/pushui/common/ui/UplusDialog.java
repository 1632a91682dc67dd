/*
 * Extends the platform Dialog so it closes on back press or an outside touch, and resizes and
 * places its window after showing. The no-argument show centres the window, sets its width to a
 * fixed share of the display width and wraps its height. The other show applies a gravity, params
 * and pixel size that the caller supplies. Both show methods and dismiss catch any exception and
 * log it, so callers never see one. The nested interfaces define callback shapes for dialogs with
 * one, two or three buttons, a check box, a permission prompt and a text field.
 */
package com.galdarix.uhome.pushui.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class UplusDialog extends Dialog {

    /**
     * Kept only so dismiss can test it before closing the window.
     */
    private Context context;
    private String TAG = UplusDialog.class.getSimpleName();

    public interface OnCheckDialogClickListener {
        void onBtnClick(boolean isChecked);
    }

    public interface OnCheckPermissionListener {
        void onLeftBtnClick(boolean isChecked);

        void onRightBtnClick(boolean isChecked);
    }

    public interface OnDoubleBtnClickListener {
        void onLeftBtnClick();

        void onRightBtnClick();
    }

    public interface OnThreeBtnClickListener {
        void onLeftBtnClick();

        void onMidBtnClick();

        void onRightBtnClick();
    }

    public interface OnSingleBtnClickListener {
        void onSingleBtnClick();
    }

    public interface OnEditDialogClickListener {
        void onPositiveBtnClick(String content);

        void onNegativeBtnClick();
    }

    public UplusDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets back press and touches outside the window cancel the dialog once it is created.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        // super.show() runs first because the window's attributes are changed only after the
        // window exists; an exception from showing or resizing is logged, not rethrown.
        try {
            super.show();
            Window window = getWindow();
            if (window == null) {
                return;
            }

            WindowManager.LayoutParams window_layout = window.getAttributes();
            // Integer arithmetic: on a display 1080 px wide, 1080 * 270 = 291600, and 291600 / 375
            // = 777.6, which truncates to 777 px.
            window_layout.width = window.getWindowManager().getDefaultDisplay().getWidth() * 270 / 375;
            window_layout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(window_layout);
            window.setGravity(Gravity.CENTER);
        } catch (Exception ex) {
            Log.e(TAG, "show uplus dialog error" + ex.getMessage());
        }
    }

    /**
     * The caller's layout object is changed in place: any width and height it held are replaced by
     * widthPx and heightPx before it is applied. heightPx may also be a ViewGroup.LayoutParams
     * constant such as WRAP_CONTENT.
     */
    public void show(int gravity, WindowManager.LayoutParams layout, int widthPx, int heightPx) {
        try {
            super.show();
            Window window = getWindow();
            if (window == null) {
                return;
            }
            layout.width = widthPx;
            layout.height = heightPx;
            window.setGravity(gravity);

            window.setAttributes(layout);


        } catch (Exception ex) {
            Log.e(TAG, "show uplus dialog error" + ex.getMessage());
        }
    }

    @Override
    public void dismiss() {
        if (UplusDialog.this.context == null) {
            Log.e(TAG, "view is finish so stop dismiss");
            return;
        }
        // Any exception from closing the window is logged, so callers can call dismiss without
        // guarding it.
        try {
            super.dismiss();
        } catch (Exception ex) {
            Log.e(TAG, "dismiss uplus dialog error" + ex.getMessage());
        }
    }


    public void setOnItemClickListener() {

    }

    public void setOnDoubleBtnClickListener(OnDoubleBtnClickListener listener) {

    }

    public void setOnCheckDialogListener(OnCheckDialogClickListener listener) {

    }

    public void setTitle(String title) {

    }

    public void setContent(String title, String content) {

    }

    public void setContent(String content) {

    }

    public void setContentImg(Bitmap bitmap) {

    }

    public void setDefaultChecked(boolean isChecked) {

    }

    public void setCheckHit(String hit) {

    }

    public void setOnSingleBtnClickListener(OnSingleBtnClickListener listener) {

    }

    public void setOnThreeBtnClickListener(OnThreeBtnClickListener listener) {

    }

    public void setOnEditDialogClickListener(OnEditDialogClickListener listener) {

    }

    public void setOnCheckPermissionListener(OnCheckPermissionListener listener) {

    }

    public void setEditDialogHit(String hit) {

    }

    public void setButtonText(String... strings) {

    }

    public void setCornerRadius(int radius) {

    }

    public void setEditNullDismiss(boolean isNullDismiss) {

    }

    public void setInputFilter(InputFilter filter) {

    }

    public void setEditDialogText(String text) {

    }

    public void setIsNeedForceCheck(boolean isNeedForceCheck) {

    }
}
