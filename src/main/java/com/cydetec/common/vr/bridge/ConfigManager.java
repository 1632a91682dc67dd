/*
 * Keeps the startup configuration fetched from the server and keeps ApiUrls' base URL in step with
 * it. fetchConfig stores the result, switches the base URL when an HTTP core address is present,
 * then passes the same object to the caller. On error it drops any earlier config. Readers such as
 * VrSdk.connectWebSocket get null from getConfig until a fetch succeeds.
 */
package com.cydetec.common.vr.bridge;

import android.text.TextUtils;

import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.net.api.request.SdkRequestHelper;
import com.cydetec.common.vr.net.api.response.SdkConfig;
import com.cydetec.common.vr.rtc.model.http.ApiUrls;

public class ConfigManager {

    private SdkConfig config;

    public SdkConfig getConfig() {
        return config;
    }

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Loaded only on the first getInstance call, so the instance is created lazily and, through
     * JVM class initialisation, exactly once.
     */
    private static class InstanceHolder {
        private static ConfigManager instance = new ConfigManager();
    }

    public void fetchConfig(final SdkRequestHelper.ResponseCallback<SdkConfig> callback) {
        SdkRequestHelper.fetchStartupConfig(new SdkRequestHelper.ResponseCallback<SdkConfig>() {
            @Override
            public void onSuccess(SdkConfig serverReleaseResponse) {
                // Stored before the null checks, so a null response also clears the previous
                // config.
                config = serverReleaseResponse;
                if (config != null) {
                    VrLog.logInfo("fetchConfig: " + config);
                    SdkConfig.DataBean dataBean = config.getData();
                    if (dataBean != null) {
                        SdkConfig.DataBean.HttpBean httpBean = dataBean.getHttp();
                        if (httpBean != null) {
                            String core = httpBean.getCore();
                            // A missing or empty core address leaves the current base URL
                            // untouched.
                            if (!TextUtils.isEmpty(core)){
                                ApiUrls.setBaseUrl(core);
                                VrLog.logInfo("getServerRelease: " + ApiUrls.getBaseUrlFor(false,false));
                            }
                        }
                    }
                }
                if (callback != null) {
                    callback.onSuccess(serverReleaseResponse);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                config = null;
                if (callback != null) {
                    callback.onError(throwable);
                }
            }
        });
    }
}
