/*
 * Sets up the resource module. The stored privacy acceptance is given to UpResourceInjection
 * first. Then a parameter object is filled with an UpResourceTrackerImpl, an environment chosen by
 * gray mode and the update interval from the init parameters, and it is passed to initUpResource.
 */
package com.galdarix.uhome.mall.baseinit.config;

import android.app.Application;

import com.galdarix.uhome.mall.baseinit.UpResourceTrackerImpl;
import com.galdarix.uhome.mall.privacy.PrivateUtil;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.upresource.UPlusKitResourceParam;
import com.galdarix.uhome.uplus.resource.UpResourceEnv;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;

public class UPResourceConfig extends UPBaseConfig {
    public static final String CONFIG_KEY = "config_resource";

    public UPResourceConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initParam) {
        boolean privacyStatus = PrivateUtil.getInstance().isUserAcceptPrivate(application);
        // The privacy flag is set before initUpResource, so the module has it from the start.
        UpResourceInjection.getInstance().setPrivacyAgree(privacyStatus);

        final UPlusKitResourceParam param = new UPlusKitResourceParam();
        param.setTracker(new UpResourceTrackerImpl());
        // Gray mode selects CHINA_GRAY. Every other case selects CHINA.
        if(AppUtils.isGrayMode()) {
            param.setEnv(UpResourceEnv.CHINA_GRAY);
        }else {
            param.setEnv(UpResourceEnv.CHINA);
        }

        // initParam must be non-null, because its interval getter is called directly. The value is
        // passed through unchanged.
        param.setInterval(initParam.getUpResourceUpdateInterval());
        uPlusKit.initUpResource(param);
    }
}
