/*
 * Loading overlay for H5 pages. Every constructor chains to the three-argument one, which inflates
 * the progress layout into this view. The background and Lottie animation are shown at progress
 * begin and hidden at progress end, and per-percent updates are ignored.
 */
package com.galdarix.uhome.mall.features.h5loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.galdarix.uhome.mall.main.R;
import com.galdarix.uhome.nebula.core.H5NebulaLoadingView;

/**
 * 商城通用加载过程
 */
public class MallH5LoadingView extends H5NebulaLoadingView {
    private LottieAnimationView imageLoading;
    private RelativeLayout bg;

    public MallH5LoadingView(Context context) {
        // The cast picks the AttributeSet overload for the null argument.
        this(context, (AttributeSet) null);
    }

    public MallH5LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MallH5LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        // Passing this as root attaches the layout here, so the returned view is this view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.progress_notify, this);
        bg = view.findViewById(R.id.ll_h5_bg);
        imageLoading = view.findViewById(R.id.animation_loading_view);
    }

    @Override
    public void onProgress(int i) {

    }

    @Override
    public void onProgressBegin() {
        bg.setVisibility(View.VISIBLE);
        imageLoading.setVisibility(VISIBLE);
    }

    @Override
    public void onProgressEnd() {
        imageLoading.setVisibility(GONE);
        bg.setVisibility(View.GONE);
    }

}
