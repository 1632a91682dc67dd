// Stand-in for the maker's Nebula core: the loading view the H5 container lays over a page while
// it loads.
package com.galdarix.uhome.nebula.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class H5NebulaLoadingView extends FrameLayout {

    public H5NebulaLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Load progress, 0 to 100. */
    public abstract void onProgress(int progress);

    public abstract void onProgressBegin();

    public abstract void onProgressEnd();
}
