/*
 * Runs UPlusKit's common initialization with no parameters. The environment and init parameters
 * passed in are not used.
 */
package com.galdarix.uhome.mall.baseinit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;

public class UPlusKitCommonConfig extends UPBaseConfig {
    public static final String CONFIG_KEY = "upluskit_common_config";

    public UPlusKitCommonConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initParam) {
        uPlusKit.initCommon();
    }
}
