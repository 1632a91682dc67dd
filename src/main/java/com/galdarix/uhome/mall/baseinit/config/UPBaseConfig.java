/*
 * Base for each named config step; it holds the application and kit passed in by the dispatcher so
 * subclasses can use them in configParamAndExecute.
 */
package com.galdarix.uhome.mall.baseinit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.api.UPlusKitConfigParam;

/**
 * 初始化的基础类
 */
public abstract class UPBaseConfig implements UPlusKitConfigParam<InitKitParam> {
    protected UPlusKit uPlusKit;
    protected Application application;

    public UPBaseConfig(Application application, UPlusKit uPlusKit) {
        this.uPlusKit = uPlusKit;
        this.application = application;
    }
}
