/*
 * Overlays the welcome image on a window's content area and returns that view so the caller can
 * remove it later.
 */
package com.galdarix.uhome.mall.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galdarix.uhome.mall.main.R;

public class WindowUtils {

    public static synchronized View setWelcomeBackground(Window window, Context context) {
        FrameLayout window_content = (FrameLayout) window.getDecorView().getRootView().findViewById(android.R.id.content);

        ImageView bgView = new ImageView(context);
        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
        bgView.setScaleType(scaleType);
        bgView.setImageResource(R.drawable.bg_welcome);

        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Added last, the image draws over existing content children. With FrameLayout's default
        // match-parent params and FIT_XY, it is stretched to fill the area.
        window_content.addView(bgView);
        return bgView;
    }
}
