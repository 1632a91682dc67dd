/*
 * Sets up storage through UPlusKit with a newly built UPlusKitStorageParam on which no setter is
 * called, so whatever defaults that object holds are used. The environment and init parameters are
 * ignored.
 */
package com.galdarix.uhome.mall.baseinit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.upstorage.UPlusKitStorageParam;

public class UPStorageConfig extends UPBaseConfig {

    public static final String CONFIG_KEY = "config_storage";

    public UPStorageConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initParam) {
        UPlusKitStorageParam param = new UPlusKitStorageParam();
        uPlusKit.initStorage(param);
    }

}
