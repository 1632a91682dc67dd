package com.galdarix.uhome.uplus.kit.upluskit.upuserdomain;

import com.galdarix.uhome.uplus.foundation.UpUserDomainEnv;

/**
 * Options of UPlusKitUpUserDomainInit: the user-domain environment (null: the library default) and
 * the app type the user system is told.
 */
public class UPlusKitUpUserDomainParam {
    private UpUserDomainEnv env;
    private String appType;

    public UpUserDomainEnv getEnv() {
        return env;
    }

    public void setEnv(UpUserDomainEnv env) {
        this.env = env;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }
}
