/*
 * Shows a cancelable dialog for one location permission, filling its title and description from
 * SingleDocManager for the first disallowed permission of a request. onCreate inflates the layout
 * and binds both text views, so setTitle, setDescription and update only take effect once show has
 * created the dialog; before that they log an error and drop the text. After each show, and on
 * each configuration change reported by the root view, updateAttribute resizes the window and pins
 * it to the top, just below the status bar. Exceptions raised while showing or resizing are
 * logged, not thrown.
 */
package com.galdarix.uhome.uppermission.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galdarix.uhome.uplus.upsystem.UpSystemUtils;
import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.R;
import com.galdarix.uhome.uppermission.config.SingleDocManager;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;
import com.galdarix.uhome.uppermission.request.PermissionRequest;

public class SingleLocationPermissionDialog extends PermissionDialog {
    private TextView tvTitle;
    private TextView tvDescription;

    /**
     * Kept as an Activity because sizing reads its resources and asks whether it is in
     * multi-window mode.
     */
    private Activity context;

    public SingleLocationPermissionDialog(Activity context) {
        super(context, R.style.UpPermissionDialog_location);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_dialog_single_location);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        rootView = findViewById(R.id.root_view);
        tvTitle = findViewById(R.id.tv_title);
        tvDescription = findViewById(R.id.tv_msg);
        // Re-runs the window sizing whenever the root view reports a configuration change, so
        // width and offset follow the new screen metrics.
        rootView.setConfigChangeListener(newConfig -> {
            UpPermissionLog.logger().error("single location dialog onConfigChange");
            onConfigurationChanged();
        });
    }

    public void setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        } else {
            UpPermissionLog.logger().error("single location dialog set title tvTitle is null!");
        }
    }

    public void setDescription(String description) {
        if (tvDescription != null) {
            tvDescription.setText(description);
        } else {
            UpPermissionLog.logger().error("single location dialog set description etDescription is null!");
        }
    }

    @Override
    public void show() {
        try {
            super.show();
            // Runs after super.show so onCreate has finished and the window exists before its
            // attributes are changed.
            updateAttribute();
        } catch (Exception e) {
            UpPermissionLog.logger().error("single location show permission dialog error", e);
        }
    }

    private void updateAttribute() {
        try {
            Window dialogWindow = getWindow();
            if (dialogWindow == null) {
                UpPermissionLog.logger().error("single location show dialog window is null return");
                return;
            }
            int statusHeight = getStatusBarHeight();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics currentMetrics = context.getResources().getDisplayMetrics();
            int currentWidth = currentMetrics.widthPixels;
            int maxWidth = UpSystemUtils.getRealScreenWidth(context);
            float density = context.getResources().getDisplayMetrics().density;
            // Starts from the app's current width, which is the one kept in multi-window mode,
            // where the window can be narrower than the screen.
            int realUseWidth = currentWidth;
            // 非多窗口模式下使用屏幕真实宽度
            if (!UpSystemUtils.isInMultiWindowMode(context)) {
                realUseWidth = maxWidth;
            }
            Log.e("single","SingleLocationPermissionDialog maxWidth:" + maxWidth + ",currentWidth:" + currentWidth+",statusBarHeight:"+statusHeight+",realUseWidth:"+realUseWidth);
            float limit = 452 * density;
            UpPermissionLog.logger().error("SingleLocationPermissionDialog density:" + density + ",limit:" + limit);
            // The 452dp threshold decides between a fixed and a full width, e.g. at density 2 the
            // limit is 904px, so a 1080px width gives a fixed 840px (420dp) dialog.
            if (realUseWidth >= limit) {
                lp.width = (int) (420 * density);
            } else {
                // Narrow case takes the default display width minus a 16dp margin on each side,
                // e.g. 800px at density 2 gives 800 - 64 = 736px.
                lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth() - dpToPx(context, 16) * 2;
            }
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            /**
             * lp.y设置的值是顶部为原点 y值控制dialog在y轴距离顶部的距离
             * lp.x 值控制x轴 距离 屏幕左侧的距离
             */
            lp.y = dpToPx(context, 12) + statusHeight;
            // With top gravity the y offset counts from the screen top, e.g. at density 3 with a
            // 72px status bar the dialog sits 36 + 72 = 108px down.
            lp.gravity = Gravity.TOP;
            dialogWindow.addFlags(512);
            lp.gravity = Gravity.TOP;
            dialogWindow.setAttributes(lp);
        } catch (Exception e) {
            UpPermissionLog.logger().error("single location dialog updateAttribute error", e);
        }

    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        // Stays 0 when the platform has no status_bar_height dimension, so the dialog then sits
        // only 12dp from the top.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onConfigurationChanged() {
        updateAttribute();
    }

    /**
     * The int cast truncates toward zero, e.g. 12dp at density 1.5 gives 18px, and 16dp at density
     * 1.3 gives 20px rather than 20.8.
     */
    public static int dpToPx(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    public void update(PermissionRequest request) {
        SingleDocManager manager = SingleDocManager.getInstance();
        // Uses only the first disallowed permission, so the request must hold at least one denied
        // entry.
        Permission p = request.getDisAllowGroup().get(0);
        setTitle(manager.getPermissionTitle(p));
        setDescription(manager.getPermissionContent(p));
    }
}
