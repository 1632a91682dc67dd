// Stand-in for the maker's Nebula core: makes the loading view of each H5 page.
package com.galdarix.uhome.nebula.core;

import android.content.Context;

public interface H5LoadingViewProvider {
    H5NebulaLoadingView getLoadingView(Context context);
}
