/*
 * A FrameLayout base for loading overlays that declares showing, logo setup, progress updates and
 * dismissal, and leaves the views and their behaviour to subclasses such as CircleLoadingGroup.
 */
package com.cydetec.common.vr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 加载界面基类
 */

public abstract class AbstractLoadingGroup extends FrameLayout {

    /**
     * This is the only constructor, so subclasses must be given an AttributeSet, as when inflated
     * from XML.
     */
    public AbstractLoadingGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 加载动画
     */
    public abstract void setLoading(boolean hideProgress);

    /**
     * 设置资源Logo图标
     */
    public abstract void setLogoResource(int resId);

    /**
     * 设置Logo的网络图片地址
     */
    public abstract void loadLogo(final String url);

    /**
     * Each subclass decides what this does.
     */
    public abstract void animateLogo();

    /**
     * 直接消失
     */
    public abstract void dismiss();

    /**
     * CircleLoadingGroup forwards this value to a CircleProgressView that reads it as a
     * percentage.
     */
    public abstract void setProgress(float progress);

}
