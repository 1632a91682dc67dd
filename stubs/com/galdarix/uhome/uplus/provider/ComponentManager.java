// Stand-in for the UpComponent library: applies the common widget style (set by the app, or read from the "CommonWidget" config) to dialog buttons and toasts.
package com.galdarix.uhome.uplus.provider;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;

import com.galdarix.uhome.upconfig.UpConfigManager;

public final class ComponentManager {
    private static final String TAG = "ComponentManager";
    private static volatile UpCommonWidget commonWidget;

    private ComponentManager() {
    }

    public static void setCommonWidget(UpCommonWidget widget) {
        commonWidget = widget;
    }

    private static UpCommonWidget getCommonWidget() {
        UpCommonWidget widget = commonWidget;
        if (widget == null) {
            try {
                widget = UpConfigManager.getInstance().optConfigData("CommonWidget", UpCommonWidget.class);
            } catch (Exception e) {
                Log.w(TAG, "CommonWidget config unavailable: " + e);
            }
            commonWidget = widget;
        }
        return widget;
    }

    public static UpCommonWidget.ToastBean getToastBean() {
        UpCommonWidget widget = getCommonWidget();
        return widget == null ? null : widget.getToast();
    }

    /**
     * Colours the given buttons from the style; a null button or an unset colour is skipped.
     */
    public static void setTextUi(Button left, Button middle, Button right) {
        UpCommonWidget widget = getCommonWidget();
        UpCommonWidget.ButtonBean bean = widget == null ? null : widget.getButton();
        if (bean == null) {
            return;
        }
        applyColor(left, bean.getLeftTextColor());
        applyColor(middle, bean.getMiddleTextColor());
        applyColor(right, bean.getRightTextColor());
    }

    /**
     * Colours the right button with the style's colour, or with defaultColor when none is set.
     */
    public static void setRightTextUi(Button right, int defaultColor) {
        if (right == null) {
            return;
        }
        UpCommonWidget widget = getCommonWidget();
        UpCommonWidget.ButtonBean bean = widget == null ? null : widget.getButton();
        if (bean == null || !applyColor(right, bean.getRightTextColor())) {
            right.setTextColor(defaultColor);
        }
    }

    private static boolean applyColor(Button button, String color) {
        if (button == null || TextUtils.isEmpty(color)) {
            return false;
        }
        try {
            button.setTextColor(Color.parseColor(color));
            return true;
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "bad colour " + color);
            return false;
        }
    }
}
