// Stand-in for the maker's upgrade library: asks the upgrade server for the version to offer.
// The server address comes from the UpConfig object "Upgrade" ({"productUrl", "testUrl"}, by
// environment); the check is a GET with appId, appVersion, versionCode, flag, toActivity and
// userId, answered with {"recommendVersion": {...}}. With the setting upgrade.offer, the stand-in
// upgrade server offering that version is asked instead.
package com.galdarix.uhome.uplus.upgrade.manager;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.upgrade.model.ServiceVersionData;
import com.galdarix.uhome.uplus.upgrade.model.UpVersionRequest;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeEnv;
import com.galdarix.uhome.uplus.upgrade.server.UpgradeServer;
import com.google.gson.Gson;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class SourceProvider {
    private final Gson gson = new Gson();

    /** The "Upgrade" config. */
    static class Servers {
        String productUrl;
        String testUrl;
    }

    public Observable<ServiceVersionData> checkVersion(final UpVersionRequest request) {
        return Observable.fromCallable(() -> {
            HttpUrl base = HttpUrl.parse(serverUrl());
            HttpUrl url = base.newBuilder()
                    .addQueryParameter("appId", request.getAppId())
                    .addQueryParameter("appVersion", request.getAppVersion())
                    .addQueryParameter("versionCode", request.getVersionCode())
                    .addQueryParameter("flag", String.valueOf(request.getFlag()))
                    .addQueryParameter("toActivity", request.getToActivity())
                    .addQueryParameter("userId", UpgradeManager.getInstance().getUserId())
                    .build();
            try (Response response = UpCloud.getInstance().getOkHttpClient()
                    .newCall(new Request.Builder().url(url).get().build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new java.io.IOException("upgrade server answered " + response.code());
                }
                ServiceVersionData data = gson.fromJson(response.body().string(), ServiceVersionData.class);
                return data != null ? data : new ServiceVersionData();
            }
        });
    }

    private String serverUrl() {
        String offer = System.getProperty(UpgradeServer.OFFER_PROPERTY);
        if (offer != null) {
            return UpgradeServer.offering(offer);
        }
        Servers servers = UpConfigManager.getInstance().optConfigData("Upgrade", Servers.class);
        UpgradeEnv env = UpgradeManager.getInstance().getConfig() == null
                ? UpgradeEnv.PRODUCT : UpgradeManager.getInstance().getConfig().getEnv();
        String url = servers == null ? null : (env == UpgradeEnv.TEST ? servers.testUrl : servers.productUrl);
        if (url == null || HttpUrl.parse(url) == null) {
            throw new IllegalStateException("no upgrade server configured for " + env);
        }
        return url;
    }
}
