// Stand-in for the user-domain library's entry point: one domain per process, bound to the app
// and its account environment by initialize.
package com.galdarix.uhome.uplus.foundation;

import android.app.Application;

public final class UpUserDomainInjection {
    private static final UpUserDomain DOMAIN = new UpUserDomain();
    private static volatile UpUserDomainEnv env = UpUserDomainEnv.SHOP;
    private static volatile boolean grayMode;

    private UpUserDomainInjection() {
    }

    public static void initialize(Application application) {
        initialize(application, UpUserDomainEnv.SHOP);
    }

    public static void initialize(Application application, UpUserDomainEnv environment) {
        env = environment == null ? UpUserDomainEnv.SHOP : environment;
        DOMAIN.attach(application);
    }

    public static UpUserDomainEnv getEnv() {
        return env;
    }

    public static void setGrayMode(boolean gray) {
        grayMode = gray;
    }

    public static boolean isGrayMode() {
        return grayMode;
    }

    public static UpUserDomain provideUserDomain() {
        return DOMAIN;
    }
}
