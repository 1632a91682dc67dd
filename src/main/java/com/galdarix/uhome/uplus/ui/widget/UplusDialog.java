/*
 * Dialog that can be dismissed with the back key or by touching outside it, and that sizes its
 * window each time it is shown. The no-argument show uses a fixed share of the display width,
 * while the four-argument show applies caller-supplied gravity, layout params and size. Both show
 * variants and dismiss catch any exception and only log it, so a failed show or dismiss never
 * reaches the caller. It also declares the callback interfaces and setter entry points for single,
 * double and three-button, permission-check, edit and check dialogs.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class UplusDialog extends Dialog {

    /**
     * Kept from the constructor; dismiss refuses to run when it is null.
     */
    private Context context; // 上下文
    private String tag = "UplusDialog";

    public UplusDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true); // hit back key can dismiss the dialog
        setCanceledOnTouchOutside(true); // hit the outside can dismiss the dialog
    }

    @Override
    public void show() {

        try {
            super.show();
            // The window is read after super.show(), and a null window leaves the dialog shown at
            // its default size.
            Window dialogWindow = getWindow();
            if (dialogWindow == null) {
                return;
            }
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // get the parameter
            // Integer math multiplies first, so the width is about 72% of the display: a 1080 px
            // display gives 1080 * 270 / 375 = 777 px after truncation.
            lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth() * 270 / 375;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            Log.e(tag, "show uplus dialog error" + e.getMessage());
        }

    }

    /**
     * 需要用到不同的位置、宽度和高度时使用
     */
    public void show(int gravity, WindowManager.LayoutParams lp, int width, int height) {
        try {
            super.show();
            Window dialogWindow = getWindow();
            if (dialogWindow == null) {
                return;
            }
            // The caller's params object is changed in place and then applied, so any other fields
            // the caller set on it are applied too.
            lp.width = width;
            lp.height = height;
            // Unlike the no-argument show, gravity is set before the attributes are applied.
            dialogWindow.setGravity(gravity);
            dialogWindow.setAttributes(lp);
        } catch (Exception e) {
            Log.e(tag, "show uplus dialog error" + e.getMessage());
        }

    }

    @Override
    public void dismiss() {
        if (context == null) {
            Log.e(tag, "view is finish so stop dismiss");
            return;
        }
        try {
            super.dismiss();
        } catch (Exception e) {
            Log.e(tag, "dismiss uplus dialog error" + e.getMessage());
        }
    }

    /**
     * Callbacks for a two-button dialog, one per button.
     */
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

    /**
     * Both buttons report the current checked state along with the click.
     */
    public interface OnCheckPermissionListener {
        void onLeftBtnClick(boolean checked);

        void onRightBtnClick(boolean checked);
    }

    /**
     * The positive button hands back the entered text; the negative button carries no data.
     */
    public interface OnEditDialogClickListener {
        void onPositiveBtnClick(String txtContent);

        void onNegativeBtnClick();

    }

    public void setContent(String content) {
    }

    public void setContent(String content1, String content2) {
    }


    public void setTitle(String title) {
    }

    public void setInputFilter(InputFilter emojiFilter) {
    }


    public void setOnDoubleBtnClickListener(OnDoubleBtnClickListener listener) {
    }


    public void setOnThreeBtnClickListener(OnThreeBtnClickListener listener) {
    }


    public void setOnSingleBtnClickListener(OnSingleBtnClickListener listener) {
    }

    public void setOnCheckPermissionListener(OnCheckPermissionListener listener) {
    }


    public void setOnEditDialogClickListener(OnEditDialogClickListener listener) {
    }


    public void setEditDialogText(String title) {
    }


    public void setButtonText(String... btnTexts) {
    }


    public void setOnItemClickListener() {
    }

    public void setEditDialogHit(String title) {
    }

    public void setCheckHit(String content) {
    }


    public void setEditNullDismiss(boolean editNullDismiss) {
    }


    public void setContentImg(Bitmap contentImg) {
    }

    /**
     * Reports a single on/off state when the button is pressed.
     */
    public interface OnCheckDialogClickListener {
        void onBtnClick(boolean isOpen);
    }


    public void setOnCheckDialogListener(OnCheckDialogClickListener onCheckDialogClickListener) {
    }


    public void setCornerRadius(int radius) {
    }

    public void setDefaultChecked(boolean isCheck) {
    }


    public void setIsNeedForceCheck(boolean isNeedForceCheck) {
    }
}
