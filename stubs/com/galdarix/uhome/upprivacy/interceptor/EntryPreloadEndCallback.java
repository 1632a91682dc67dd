// Stand-in for the upprivacy library: ends the entry screen's preload step.
package com.galdarix.uhome.upprivacy.interceptor;

public interface EntryPreloadEndCallback {

    void invoke();
}
