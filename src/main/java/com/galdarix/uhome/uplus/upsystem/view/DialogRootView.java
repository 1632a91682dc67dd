/*
 * A LinearLayout root for dialogs that passes each configuration change it receives on to a single
 * optional listener. This lets dialog content react to rotation or resizing from inside the view.
 * Setting a listener replaces the previous one; with none set, changes are only logged.
 */
package com.galdarix.uhome.uplus.upsystem.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galdarix.uhome.uplus.upsystem.log.UpSystemLogger;

public class DialogRootView extends LinearLayout {
    private Configuration beforeConfig;
    private OnConfigChangeListener configChangeListener;

    public DialogRootView(Context context) {
        super(context);
    }

    public DialogRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DialogRootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The superclass handling runs before the listener is told about the new configuration.
        super.onConfigurationChanged(newConfig);
        UpSystemLogger.logger().error("onConfigurationChanged newConfig = {}", newConfig);
        if(configChangeListener != null){
            configChangeListener.onConfigChange(newConfig);
        }else{
            UpSystemLogger.logger().debug("onConfigurationChanged configChangeListener is null so return");
        }
        beforeConfig = newConfig;
    }

    public void setConfigChangeListener(OnConfigChangeListener configChangeListener) {
        this.configChangeListener = configChangeListener;
    }

    public interface OnConfigChangeListener{
        void onConfigChange(Configuration newConfig);
    }


}
