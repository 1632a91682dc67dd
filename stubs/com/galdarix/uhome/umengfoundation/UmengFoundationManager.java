// Stand-in for the maker's Umeng foundation library: reads the "Umeng" UpConfig object
// ({"appKey", "wxAppId"}), sets up the share SDK and registers the app with WeChat (the real
// WeChat SDK), so the WeChat entry screens can answer.
package com.galdarix.uhome.umengfoundation;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.galdarix.uhome.upconfig.UpConfigManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;

public class UmengFoundationManager {
    private static final UmengFoundationManager INSTANCE = new UmengFoundationManager();

    private volatile Config config = new Config();
    private volatile IWXAPI wxApi;
    private volatile Application application;

    /** The "Umeng" config. */
    static class Config {
        String appKey;
        String wxAppId;
    }

    public static UmengFoundationManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initUmengFoundation(Application app) {
        application = app;
        Config c = UpConfigManager.getInstance().optConfigData("Umeng", Config.class);
        config = c != null ? c : new Config();
        UMShareAPI.get(app);
        if (config.wxAppId != null && !config.wxAppId.isEmpty()) {
            wxApi = WXAPIFactory.createWXAPI(app, config.wxAppId, false);
            wxApi.registerApp(config.wxAppId);
        } else {
            Log.w("UmengFoundation", "no WeChat app id configured");
        }
    }

    public String getAppKey() {
        return config.appKey;
    }

    public String getWxAppId() {
        return config.wxAppId;
    }

    /** The WeChat API for the configured app id; made on first use when init has not run. */
    public synchronized IWXAPI getWxApi(Context context) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), config.wxAppId, false);
        }
        return wxApi;
    }
}
