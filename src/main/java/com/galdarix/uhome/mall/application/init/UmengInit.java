/*
 * Starts the Umeng foundation manager with the application during initialize; preInit does
 * nothing.
 */
package com.galdarix.uhome.mall.application.init;

import android.app.Application;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.umengfoundation.UmengFoundationManager;

public class UmengInit implements IUpInit {
    @Override
    public void preInit(Application application) {

    }

    @Override
    public void initialize(Application application) {
        UmengFoundationManager.getInstance().initUmengFoundation(application);
    }
}
