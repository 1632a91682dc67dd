// Stand-in for the UPlusKit library: a configuration step the app runs with the kit parameters.
package com.galdarix.uhome.uplus.kit.upluskit.api;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;

public interface UPlusKitConfigParam<P> {
    void configParamAndExecute(UPlusKitEnvironment environment, P param);
}
