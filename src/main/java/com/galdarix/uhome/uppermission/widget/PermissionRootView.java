package com.galdarix.uhome.uppermission.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout of the permission dialogs. It tells one listener when the configuration changes
 * (rotation, window resize), so the dialog can size itself again.
 */
public class PermissionRootView extends LinearLayout {

    private OnConfigChangeListener configChangeListener;

    public PermissionRootView(Context context) {
        super(context);
    }

    public PermissionRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PermissionRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (configChangeListener != null) {
            configChangeListener.onConfigChange();
        }
    }

    public void setConfigChangeListener(OnConfigChangeListener configChangeListener) {
        this.configChangeListener = configChangeListener;
    }

    public interface OnConfigChangeListener {
        void onConfigChange();
    }
}
