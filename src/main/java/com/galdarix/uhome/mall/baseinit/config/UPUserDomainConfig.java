/*
 * Chooses the user-domain environment from the kit environment and starts the user-domain module
 * with it. Only YS maps to SHOP_TEST, and every other value, including null, maps to SHOP.
 */
package com.galdarix.uhome.mall.baseinit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.foundation.UpUserDomainEnv;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.upuserdomain.UPlusKitUpUserDomainParam;

public class UPUserDomainConfig extends UPBaseConfig {

    public static final String CONFIG_KEY = "config_user_domain";

    public UPUserDomainConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initParam) {

        final UPlusKitUpUserDomainParam param = new UPlusKitUpUserDomainParam();

        // Compared by identity, so an environment such as SC also gets the SHOP domain.
        if (environment == UPlusKitEnvironment.YS) {
            param.setEnv(UpUserDomainEnv.SHOP_TEST);
        } else {
            param.setEnv(UpUserDomainEnv.SHOP);
        }

        uPlusKit.initUpUserDomain(param);

    }
}
