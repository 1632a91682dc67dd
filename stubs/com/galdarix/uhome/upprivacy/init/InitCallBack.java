// Stand-in for the upprivacy library: called once the app has finished the initialization that follows privacy consent.
package com.galdarix.uhome.upprivacy.init;

public interface InitCallBack {

    void onInitComplete();
}
