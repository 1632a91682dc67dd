package com.dordero.eguang;

import android.content.Context;

import com.alipay.mobile.framework.quinoxless.QuinoxlessPrivacyUtil;
import com.galdarix.uhome.upbase.util.AppUtils;

/**
 * The signed app started again after the user agreed to the privacy policy on an earlier start: the
 * consent is stored as the app stores it (PrivateUtil.userAccept, then the mPaaS agreement).
 */
public class AgreedApplication extends SignedApkApplication {
    protected boolean agreed() {
        return true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        if (agreed()) {
            base.getSharedPreferences("MAIN", Context.MODE_PRIVATE).edit()
                    .putString("MAIN_PRIVATE_FIRST", AppUtils.getVersionName(base)).commit();
        }
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        if (agreed()) {
            QuinoxlessPrivacyUtil.sendPrivacyAgreedBroadcast(this);
        }
        super.onCreate();
    }
}
