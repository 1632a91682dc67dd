/*
 * Configures the user-domain library at startup. It initializes the library, with the param's
 * environment when one is given, then sets gray mode, app type and client id. It then applies the
 * optional "SingleClient" and "UserDomain" config sections to the library's settings. If
 * single-client checking is enabled afterwards, a `KickedReceiver` is registered on the app's
 * `LocalBroadcastManager` for the new-message action. A missing config section is logged as a
 * warning and leaves the matching settings unchanged.
 */
package com.galdarix.uhome.uplus.kit.upluskit.upuserdomain;

import android.app.Application;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitLog;
import com.galdarix.uhome.uplus.kit.upluskit.base.UPlusKitInit;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UPSingleClientConfig;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UPUserDomainConfig;
import com.galdarix.uhome.uplus.kit.upluskit.upuserdomain.singleclient.KickedReceiver;

/**
 * 初始化UpUserDomain库.
 */
public class UPlusKitUpUserDomainInit implements UPlusKitInit<UPlusKitUpUserDomainParam> {
    public static final String INIT_KEY = "up_user_domain";

    @Override
    public void init(
            Application app, UPlusKitEnvironment env, UPlusKitUpUserDomainParam param) {
        // A null env falls back to the library's one-argument initializer.
        if (param.getEnv() == null) {
            UpUserDomainInjection.initialize(app);
        } else {
            UpUserDomainInjection.initialize(app, param.getEnv());
        }

        // Settings are written only after `initialize`, through the user domain that
        // `provideUserDomain` returns.
        UpUserDomainInjection.setGrayMode(AppUtils.isGrayMode());

        // 设置用户体系的appType
        UpUserDomainInjection.provideUserDomain().getSettings().setUserAppType(param.getAppType());
        // 设置用户体系的clientId
        UpUserDomainInjection.provideUserDomain().getSettings().setClientId(AppUtils.getClientId());

        UPSingleClientConfig singleClientConfig = UpConfigManager.getInstance().optConfigData("SingleClient", UPSingleClientConfig.class);
        if (singleClientConfig != null) {
            UpUserDomainInjection.provideUserDomain().getSettings().setSingleClientCheckEnabled(singleClientConfig.isSingleClientCheck());
        } else {
            UPlusKitLog.logger().warn("UpConfigManager optConfigData singleClientConfig  is null");
        }

        // This reads the setting back rather than the config, so when "SingleClient" is absent the
        // library's existing value decides whether the receiver is registered.
        if (UpUserDomainInjection.provideUserDomain().getSettings().isSingleClientCheckEnabled()) {
            // 初始化顶人下线广播接收器
            KickedReceiver kickedReceiver = new KickedReceiver();
            // The receiver is registered on `LocalBroadcastManager`, so it only gets intents with
            // this action that are sent through the local manager inside this app.
            LocalBroadcastManager.getInstance(app).registerReceiver(kickedReceiver, new IntentFilter("com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE"));
        }

        // Same handling as above: with no "UserDomain" section, both refresh switches keep their
        // current values.
        UPUserDomainConfig userDomainConfig = UpConfigManager.getInstance().optConfigData("UserDomain", UPUserDomainConfig.class);
        if (userDomainConfig != null) {
            UpUserDomainInjection.provideUserDomain().getSettings().setRefreshFamilyListEnabled(userDomainConfig.isRefreshFamilyList());
            UpUserDomainInjection.provideUserDomain().getSettings().setRefreshDeviceListEnabled(userDomainConfig.isRefreshDeviceList());
        } else {
            UPlusKitLog.logger().warn("UpConfigManager optConfigData userDomainConfig  is null");
        }
    }
}
