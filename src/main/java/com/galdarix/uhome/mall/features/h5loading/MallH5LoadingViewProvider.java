/*
 * Gives the H5 container a new MallH5LoadingView each time it asks for a loading view, built with
 * the caller's context.
 */
package com.galdarix.uhome.mall.features.h5loading;

import android.content.Context;

import com.galdarix.uhome.nebula.core.H5LoadingViewProvider;
import com.galdarix.uhome.nebula.core.H5NebulaLoadingView;

public class MallH5LoadingViewProvider implements H5LoadingViewProvider {
    // 返回进度框
    @Override
    public H5NebulaLoadingView getLoadingView(Context context) {
        return new MallH5LoadingView(context);
    }
}
