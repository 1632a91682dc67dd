package com.galdarix.uhome.uppermission.widget;

import android.app.Activity;
import android.app.Dialog;

import com.galdarix.uhome.uplus.upsystem.view.DialogRootView;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;
import com.galdarix.uhome.uppermission.util.PermissionUtil;

/**
 * Base of the permission dialogs. Subclasses set rootView from their layout; it calls
 * onConfigurationChanged when the screen configuration changes. The dialog is not shown over a
 * finishing or destroyed activity.
 */
public class PermissionDialog extends Dialog {

    protected final Activity activity;
    protected DialogRootView rootView;

    public PermissionDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    @Override
    public void show() {
        if (PermissionUtil.isActivityDestroyed(activity)) {
            UpPermissionLog.logger().error("permission dialog not shown: activity is not valid");
            return;
        }
        super.show();
    }

    /**
     * Called after a configuration change of rootView; subclasses re-apply their window size.
     */
    protected void onConfigurationChanged() {
    }
}
