package com.galdarix.uhome.componentinit;

import android.app.Application;

/**
 * One component's start-up: preInit runs before the privacy agreement, initialize after it.
 */
public interface IUpInit {

    void preInit(Application application);

    void initialize(Application application);
}
