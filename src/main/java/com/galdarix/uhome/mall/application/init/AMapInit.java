/*
 * Marks the AMap location SDK's privacy notice as both shown and agreed for this application.
 * preInit does nothing, so all of the work happens in initialize.
 */
package com.galdarix.uhome.mall.application.init;

import android.app.Application;

import com.amap.api.location.AMapLocationClient;
import com.galdarix.uhome.componentinit.IUpInit;

public class AMapInit implements IUpInit {

    @Override
    public void preInit(Application application) {

    }

    @Override
    public void initialize(Application application) {
        // Both flags are passed as true, so the notice is recorded as shown and as containing the
        // privacy terms. The agree call that follows records consent.
        AMapLocationClient.updatePrivacyShow(application,true,true);
        AMapLocationClient.updatePrivacyAgree(application,true);
    }

}
