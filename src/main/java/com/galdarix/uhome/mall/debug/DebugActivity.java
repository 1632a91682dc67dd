/*
 * Debug screen with two checkboxes bound to AppUtils flags. One toggles debug logging. The other
 * toggles gray mode, which shows a toast and then, after a fixed delay, closes every tracked
 * activity and ends the process.
 */
package com.galdarix.uhome.mall.debug;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.CheckBox;

import com.galdarix.uhome.mall.main.R;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;

/**
 * Description: 调试页面
 */
public class DebugActivity extends Activity {
    /**
     * 3000 ms, as postDelayed counts it, which gives the toast three seconds on screen before the
     * process exits.
     */
    private static final int DELAY_TO_EXIT_AFTER_GRAY_MODE_SETUP = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        (findViewById(R.id.back_icon)).setOnClickListener(v -> {
            finish();
        });

        setupLogDebug();
        setupGrayMode();
    }

    private void setupLogDebug() {
        final CheckBox cbLogDebug = findViewById(R.id.cb_debug);
        // Each box is set from the stored flag before its listener is attached, so this initial
        // setChecked does not write the flag back.
        cbLogDebug.setChecked(AppUtils.isDebug());
        cbLogDebug.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AppUtils.setDebug(isChecked);
        });
    }

    private void setupGrayMode() {
        final CheckBox cbGray = findViewById(R.id.cb_gray);
        cbGray.setChecked(AppUtils.isGrayMode());
        cbGray.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // 设置灰度状态
            AppUtils.setGrayMode(isChecked);
            if(isChecked){
                new MToast(this, R.string.gray_level_opening);
            }else{
                new MToast(this, R.string.gray_level_closed);
            }
            // 改变灰度发布模式后，直接杀死进程
            new Handler().postDelayed(() -> {
                // Activities are closed through ActivityLifecycle before System.exit(0) ends the
                // process.
                ActivityLifecycle.getInstance().destroyActivities();
                System.exit(0);
            }, DELAY_TO_EXIT_AFTER_GRAY_MODE_SETUP);
        });
    }

}
