/*
 * Builds a non-cancelable two-button dialog from its layout, fills its title and message from
 * SingleDocManager for the first refused permission, and keeps its width fitted to the screen.
 * Width is recomputed after each show and whenever rootView reports a configuration change; either
 * button dismisses the dialog and then tells the listener, agree through onAgreeClick and any
 * other button through onCancelClick.
 */
package com.galdarix.uhome.uppermission.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.R;
import com.galdarix.uhome.uppermission.config.SingleDocManager;
import com.galdarix.uhome.uppermission.request.PermissionRequest;

/**
 * Tells the user a permission was refused for good and offers the settings screen. Cancel and
 * agree both close the dialog before the listener is told.
 */
public class SinglePermissionDialog extends PermissionDialog implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvMessage;
    private DialogClickListener dialogClickListener;

    public SinglePermissionDialog(Activity activity) {
        super(activity, R.style.UpPermissionDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_dialog_single);
        // Back and outside touches cannot close it, so only the two buttons end the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        rootView = findViewById(R.id.root_view);
        tvTitle = findViewById(R.id.tv_title);
        tvMessage = findViewById(R.id.tv_msg);
        Button btnCancel = findViewById(R.id.btn_cancel);
        Button btnAgree = findViewById(R.id.btn_agree);
        btnCancel.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
        rootView.setConfigChangeListener(newConfig -> onConfigurationChanged());
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show so the sizing applies to the window as shown.
        onConfigurationChanged();
    }

    @Override
    protected void onConfigurationChanged() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        float density = activity.getResources().getDisplayMetrics().density;
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Screen width less 32 dp, capped at 420 dp, e.g. 1080 px at density 3 gives min(1080 -
        // 96, 1260) = 984 px.
        lp.width = Math.min(width - (int) (32 * density), (int) (420 * density));
        window.setAttributes(lp);
    }

    /**
     * Call after show(): the texts name the first refused permission group of the request.
     */
    public void update(PermissionRequest request) {
        // tvTitle is set in onCreate, which runs on the first show, so an earlier call or a
        // request with no refused group changes nothing.
        if (tvTitle == null || request.getDisAllowGroup().isEmpty()) {
            return;
        }
        Permission permission = request.getDisAllowGroup().get(0);
        SingleDocManager manager = SingleDocManager.getInstance();
        tvTitle.setText(manager.getPermissionTitle(permission));
        tvMessage.setText(activity.getString(R.string.up_permission_go_setting_msg, manager.getPermissionContent(permission)));
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, even with no listener set, so the dialog always closes on a button
        // press.
        dismiss();
        if (dialogClickListener == null) {
            return;
        }
        if (v.getId() == R.id.btn_agree) {
            dialogClickListener.onAgreeClick();
        } else {
            dialogClickListener.onCancelClick();
        }
    }
}
