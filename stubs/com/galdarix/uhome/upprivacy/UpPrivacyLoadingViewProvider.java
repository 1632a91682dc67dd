// Stand-in for the upprivacy library: supplies the loading view the app shows while privacy work runs.
package com.galdarix.uhome.upprivacy;

import android.content.Context;
import android.view.View;

public interface UpPrivacyLoadingViewProvider {

    View getLoadingView(Context context);
}
