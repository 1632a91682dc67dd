// Stand-in for the maker's upgrade library entry point.
package com.galdarix.uhome.uplus.upgrade.api;

import android.content.Context;

import com.galdarix.uhome.uplus.upgrade.delegate.UIDelegateProxy;
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeConfig;

public final class UpgradeApi {
    private UpgradeApi() {
    }

    /** clientId is no longer used; the client id travels with every request through UpCloud. */
    public static void initialize(Context context, String appId, String clientId, UpgradeConfig config,
                                  UIDelegateProxy uiDelegate) {
        UpgradeManager.getInstance().init(context, appId, config, uiDelegate);
    }
}
