/*
 * Bottom sheet dialog with an optional title, two optional text lines, an optional image, two
 * buttons and a help text. Views are found in onCreate, which the platform runs on the first show,
 * so the setters do nothing before then; each setter reveals its view only when given non-empty
 * content. show pins the window to the bottom with side margins, and clicks on either button or
 * the help text all go to one OnDialogClickListener, which tells them apart by the view passed in.
 */
package com.galdarix.uhome.uplus.shortcut;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.shortcut.util.DensityUtil;
import com.galdarix.uhome.uplus.ui.widget.CornerImageView;

/**
 * @Description: 底部弹层显示
 */
public class ShortCutDialog extends Dialog implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvContentMore;
    private Button btnLeft;
    private Button btnRight;
    private CornerImageView imageView;
    /**
     * Receives clicks from both buttons and the help text; when null, clicks are only reported to
     * the agent.
     */
    private OnDialogClickListener onDialogClickListener;

    /**
     * Kept for dismiss, which refuses to act when it is null.
     */
    private Context context;

    public ShortCutDialog(Context context) {
        // Every constructor applies the fixed CustomAlertDialog style.
        super(context, R.style.CustomAlertDialog);
        this.context = context;
    }

    public ShortCutDialog(Context context, int themeResId) {
        super(context, R.style.CustomAlertDialog);
        this.context = context;
    }

    protected ShortCutDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.CustomAlertDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back and outside touches close the dialog by default; callers may change this after
        // show.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.short_cut_dialog);
        tvTitle = findViewById(R.id.alert_dialog_title);
        // Title and both text lines start hidden and appear only when their setters get non-empty
        // text.
        tvTitle.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvTitle, View.GONE);

        btnLeft = findViewById(R.id.left_btn);
        btnRight = findViewById(R.id.right_btn);

        imageView = findViewById(R.id.iv_image);

        tvContent = findViewById(R.id.tv_content);
        tvContent.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvContent, View.GONE);

        tvContentMore = findViewById(R.id.tv_content_more);
        tvContentMore.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvContentMore, View.GONE);

        TextView tvHelp = findViewById(R.id.tv_permission_help);

        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        tvHelp.setOnClickListener(this);
    }

    public void setCornerRadius(int radius){
        if (imageView != null) {
            imageView.setCornerRadius(radius);
        }
    }

    /**
     * 设置可选的标题区
     *
     * @param str
     */
    public void setTitle(String str) {
        // Empty or null text leaves the title as it was; before the first show the view is still
        // null, so the call has no effect.
        if (tvTitle != null && !TextUtils.isEmpty(str)) {
            tvTitle.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvTitle, View.VISIBLE);
            tvTitle.setText(str);
        }
    }

    /**
     * 设置大内容和小内容
     *
     * @param contentStr
     * @param contentMoreStr
     */
    public void setContent(String contentStr, String contentMoreStr) {
        // Each line is handled on its own, so passing null for one shows only the other.
        if (tvContent != null && !TextUtils.isEmpty(contentStr)) {
            tvContent.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvContent, View.VISIBLE);
            tvContent.setText(contentStr);
        }
        if (tvContentMore != null && !TextUtils.isEmpty(contentMoreStr)) {
            tvContentMore.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvContentMore, View.VISIBLE);
            tvContentMore.setText(contentMoreStr);
        }
    }

    /**
     * 设置选图
     *
     * @param bitmap
     */
    public void setContentImg(Bitmap bitmap) {
        // A null bitmap keeps the current image and visibility.
        if (imageView != null && bitmap != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 设置Button文案
     *
     * @param btnStrs
     */
    public void setButtonText(String... btnStrs) {
        if (btnLeft == null || btnRight == null) {
            return;
        }
        // One text sets only the left button; two set left then right; none or more than two
        // change nothing.
        switch (btnStrs.length) {
            case 1:
                btnLeft.setText(btnStrs[0]);
                break;
            case 2:
                btnLeft.setText(btnStrs[0]);
                btnRight.setText(btnStrs[1]);
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        try {
            super.show();
            VdsAgent.showDialog(this);
            Window window = this.getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // With bottom gravity, y lifts the window that far above the bottom edge.
            layoutParams.y = DensityUtil.dp2px(20);
            // Width is the display width minus the side margin on both sides: if dp2px(12) returns
            // 36 on a 1080-pixel display, the width is 1008.
            layoutParams.width = (window.getWindowManager().getDefaultDisplay().getWidth())
                    - DensityUtil.dp2px(12) * 2;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Dismissal is skipped and logged when the dialog was built with a null context.
        if (context == null) {
            Log.logger().error("view is finish so stop dismiss");
            return;
        }
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (onDialogClickListener != null) {
            onDialogClickListener.onClick(v);
        }
    }

    public interface OnDialogClickListener {
        void onClick(View view);
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }
}
