/*
 * Starts the push module by calling UPlusKit.initUpPush with no parameter object. Neither the
 * environment nor the init parameters passed in are read.
 */
package com.galdarix.uhome.mall.baseinit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;

public class UPPushConfig extends UPBaseConfig {
    public static final String CONFIG_KEY = "config_push";

    public UPPushConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initParam) {
        // 不需要使用UpPushParam
        uPlusKit.initUpPush();
    }
}
