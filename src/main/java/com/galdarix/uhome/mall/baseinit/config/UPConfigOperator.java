/*
 * Maps config step names to step objects and runs them on request. The constructor builds every
 * step once, and all steps share the same application and kit. execute() looks up a name and calls
 * that step's configParamAndExecute with the given environment and parameters. The caller decides
 * the order, since the dispatcher tracks none.
 */
package com.galdarix.uhome.mall.baseinit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.api.UPlusKitConfigParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 具体初始化逻辑的入口
 */
public class UPConfigOperator {
    /**
     * Keys are the step names used by the init sequence, and each maps to one instance reused on
     * every call.
     */
    private Map<String, UPlusKitConfigParam<InitKitParam>> configMap = new HashMap<>();

    public UPConfigOperator(Application app, UPlusKit uPlusKit) {
        configMap.put(UPCrashUploadConfig.CONFIG_KEY, new UPCrashUploadConfig(app, uPlusKit));
        configMap.put("config_log", new UPLogConfig(app, uPlusKit));
        configMap.put(UPCloudConfig.CONFIG_KEY, new UPCloudConfig(app, uPlusKit));
        configMap.put("config_user_domain", new UPUserDomainConfig(app, uPlusKit));
        configMap.put("config_resource", new UPResourceConfig(app, uPlusKit));
        configMap.put("config_vdn", new UPVdnConfig(app, uPlusKit));
        configMap.put(UPEventTraceInitConfig.CONFIG_KEY, new UPEventTraceInitConfig(app, uPlusKit));
        configMap.put(UPFinishConfig.CONFIG_KEY, new UPFinishConfig(app, uPlusKit));
        configMap.put("config_page_trace", new UPPageTraceConfig(app, uPlusKit));
        configMap.put("config_push", new UPPushConfig(app, uPlusKit));
        configMap.put("config_storage", new UPStorageConfig(app, uPlusKit));
        configMap.put("config_upgrade", new UPUpgradeConfig(app, uPlusKit));
        configMap.put("upluskit_common_config", new UPlusKitCommonConfig(app, uPlusKit));
        //隐私同意后调用
        configMap.put("upluskit_privacy_agree_config", new UPPrivacyAgreeConfig(app, uPlusKit));
    }


    /**
     * 具体的配置参数，同时执行配置
     */
    public void execute(String configName, UPlusKitEnvironment environment, InitKitParam initKitParam) {
        // An unknown name does nothing and reports nothing, so a misspelled step name is silently
        // skipped.
        if (configMap.containsKey(configName)) {
            UPlusKitConfigParam<InitKitParam> configParam = configMap.get(configName);
            // Also skips a key that is mapped to null.
            if (configParam != null) {
                configParam.configParamAndExecute(environment, initKitParam);
            }
        }
    }

}
