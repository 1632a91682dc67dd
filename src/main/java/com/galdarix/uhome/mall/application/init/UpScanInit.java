/*
 * Plugs the scan module into the two-phase app init: preInit does nothing, and initialize hands
 * the application to the scan injection.
 */
package com.galdarix.uhome.mall.application.init;

import android.app.Application;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.uplus.upscan.UpScanInjectionKt;

public class UpScanInit implements IUpInit {
    @Override
    public void initialize(Application application) {
        UpScanInjectionKt.initialize(application);
    }

    @Override
    public void preInit(Application application) {

    }
}
