// Stand-in for the upprivacy library: work an entry screen runs after consent and before it goes on; it must call the end callback.
package com.galdarix.uhome.upprivacy.interceptor;

import android.app.Activity;

public interface EntryPreloadStartInterceptor {

    void invoke(Activity activity, EntryPreloadEndCallback callback);
}
