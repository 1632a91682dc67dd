// Stand-in for the maker's upgrade library: holds the app's upgrade set-up (app id, config,
// screens, trace hook, user) and the parts that check and download.
package com.galdarix.uhome.uplus.upgrade.manager;

import android.content.Context;

import com.galdarix.uhome.uplus.upgrade.UpgradeScheduler;
import com.galdarix.uhome.uplus.upgrade.delegate.UIDelegateProxy;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeConfig;
import com.galdarix.uhome.uplus.upgrade.provider.EventTraceProvider;

import java.util.Map;

public class UpgradeManager {
    private static final UpgradeManager INSTANCE = new UpgradeManager();

    private final UpgradeScheduler scheduler = new UpgradeScheduler();
    private final SystemDelegate systemDelegate = new SystemDelegate();
    private final SourceProvider sourceProvider = new SourceProvider();
    private volatile Context context;
    private volatile String appId;
    private volatile UpgradeConfig config;
    private volatile UIDelegateProxy uiDelegate;
    private volatile EventTraceProvider eventTraceProvider;
    private volatile String userId;

    public static UpgradeManager getInstance() {
        return INSTANCE;
    }

    public static String getAppId() {
        return INSTANCE.appId;
    }

    public synchronized void init(Context context, String appId, UpgradeConfig config, UIDelegateProxy uiDelegate) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.config = config;
        if (uiDelegate != null) {
            this.uiDelegate = uiDelegate;
        }
    }

    public Context getContext() {
        return context;
    }

    public UpgradeConfig getConfig() {
        return config;
    }

    public UIDelegateProxy getUiDelegate() {
        return uiDelegate;
    }

    public void setEventTraceProvider(EventTraceProvider provider) {
        this.eventTraceProvider = provider;
    }

    public void trace(String eventId, Map<String, Object> params) {
        EventTraceProvider p = eventTraceProvider;
        if (p != null) {
            if (params == null) {
                p.trace(eventId);
            } else {
                p.trace(eventId, params);
            }
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public UpgradeScheduler getUpgradeScheduler() {
        return scheduler;
    }

    public SystemDelegate getSystemDelegate() {
        return systemDelegate;
    }

    public SourceProvider getSourceProvider() {
        return sourceProvider;
    }
}
