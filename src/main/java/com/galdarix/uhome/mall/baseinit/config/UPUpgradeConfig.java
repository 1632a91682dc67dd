/*
 * Sets up the upgrade feature. Upgrade event tracing is first routed to UpMainTraceUtil. Then the
 * upgrade UI layer and the upgrade core are each initialized with the app id, a fixed client-id
 * literal and an UpgradeConfig. getConfig picks the test or production upgrade environment from
 * the server environment.
 */
package com.galdarix.uhome.mall.baseinit.config;

import android.app.Application;

import com.galdarix.uhome.mall.upgrade.MallUpgradeUIDelegateProxyImpl;
import com.galdarix.uhome.mall.util.UpMainTraceUtil;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.config.ServerEnv;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.helper.InitUtils;
import com.galdarix.uhome.uplus.upgrade.api.UpgradeApi;
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeConfig;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeEnv;
import com.galdarix.uhome.uplus.upgrade.provider.EventTraceProvider;
import com.galdarix.uhome.uplus.upgradeui.api.UpgradeUIApi;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * @description: 升级配置
 */
public class UPUpgradeConfig extends UPBaseConfig {
    public static final String CONFIG_KEY = "config_upgrade";

    public UPUpgradeConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment , InitKitParam initParam) {

        // Both trace overloads forward to UpMainTraceUtil unchanged, with or without event
        // parameters.
        UpgradeManager.getInstance().setEventTraceProvider(new EventTraceProvider() {
            @Override
            public void trace(String eventId) {
                UpMainTraceUtil.trace(eventId);
            }

            @Override
            public void trace(String eventId, Map<String, Object> eventParams) {
                UpMainTraceUtil.trace(eventId, eventParams);
            }
        });

        // The proxy delegate is passed only to UpgradeApi.initialize. The UI initialization
        // receives null in that position.
        final MallUpgradeUIDelegateProxyImpl delegate = new MallUpgradeUIDelegateProxyImpl();
        // getConfig is called separately for each initializer, so each one gets its own
        // UpgradeConfig instance built from the same server environment.
        UpgradeUIApi.initUpgrade(application.getApplicationContext(),
                InitUtils.getAppId(application),
                "clientIdDeprecated",
                getConfig(),
                null);
        UpgradeApi.initialize(application.getApplicationContext(),
                InitUtils.getAppId(application),
                "clientIdDeprecated",
                getConfig(),
                delegate);
    }

    /**
     * 获取升级配置，测试服务器环境使用测试升级环境
     */
    static UpgradeConfig getConfig() {
        // EV_LT, EV_YS and EV_YZ map to UpgradeEnv.TEST, and any other value maps to PRODUCT. For
        // example, EV_YS gives TEST, and a null server environment is not in the list, so it gives
        // PRODUCT.
        ServerEnv serverEnv = AppUtils.getServerEnv();
        final List<ServerEnv> testServerEnvArray =
                Arrays.asList(ServerEnv.EV_LT, ServerEnv.EV_YS, ServerEnv.EV_YZ);
        Boolean isTestEnv = testServerEnvArray.contains(serverEnv);
        UpgradeEnv upgradeEnv = isTestEnv ? UpgradeEnv.TEST : UpgradeEnv.PRODUCT;
        return new UpgradeConfig.Builder(upgradeEnv).intervalTime(1L).build();
    }
}
