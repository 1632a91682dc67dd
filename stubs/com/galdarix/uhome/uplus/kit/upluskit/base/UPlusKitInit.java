// Stand-in for the UPlusKit library: the set-up step of one library.
package com.galdarix.uhome.uplus.kit.upluskit.base;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;

public interface UPlusKitInit<P> {
    void init(Application app, UPlusKitEnvironment env, P param);
}
