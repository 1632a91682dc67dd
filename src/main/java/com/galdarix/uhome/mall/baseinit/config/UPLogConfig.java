/*
 * Sets up logging from the user's stored privacy acceptance. The same flag goes to the logger
 * injection and becomes the write switch in the log parameters, so log files are not written until
 * the user accepts. The platform is fixed to ZHIJIA, and UPlusKit.initUpLog receives the built
 * parameters.
 */
package com.galdarix.uhome.mall.baseinit.config;

import android.app.Application;

import com.galdarix.uhome.mall.privacy.PrivateUtil;
import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplog.core.define.UpLogPlatDef;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.uplog.UPlusKitUpLogParam;

/**
 * @description: 日志配置
 */
public class UPLogConfig extends UPBaseConfig {

    public static final String CONFIG_KEY = "config_log";

    public UPLogConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initParam) {
        boolean privacyStatus = PrivateUtil.getInstance().isUserAcceptPrivate(application);
        // The privacy flag is given to the logger before initUpLog runs, so both places hold the
        // same value for this start-up.
        UpLoggerInjection.setPrivacyAgree(privacyStatus);

        UPlusKitUpLogParam param = new UPlusKitUpLogParam();
        param.setEnableWrite(privacyStatus);
        param.setPlatDef(UpLogPlatDef.ZHIJIA);
        uPlusKit.initUpLog(param);
    }
}
