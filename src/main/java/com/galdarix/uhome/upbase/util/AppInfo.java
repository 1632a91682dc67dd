/*
 * A singleton that forwards each app-fact read to the current AppInfoProvider. setProvider can
 * swap that provider at any time, and it starts with the default provider.
 */
package com.galdarix.uhome.upbase.util;

import com.galdarix.uhome.uplus.config.ServerEnv;

/**
 * The app's facts (version, ids, channel, environment), read through a replaceable provider.
 */
public final class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    /**
     * Volatile so a provider set on one thread is seen by readers on others. It is never null,
     * because setProvider replaces null with the default.
     */
    private volatile AppInfoProvider provider = new AppInfoProvider.DefaultProvider();

    private AppInfo() {
    }

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    /**
     * A null provider puts the default one back.
     */
    public void setProvider(AppInfoProvider provider) {
        this.provider = provider != null ? provider : new AppInfoProvider.DefaultProvider();
    }

    public AppInfoProvider getProvider() {
        return provider;
    }

    public String getVersionName() {
        // Each getter reads the provider field afresh, so calls made around a setProvider may mix
        // answers from two providers.
        return provider.getVersionName();
    }

    public int getVersionCode() {
        return provider.getVersionCode();
    }

    public long getLongVersionCode() {
        return provider.getLongVersionCode();
    }

    public String getAppId() {
        return provider.getAppId();
    }

    public String getAppKey() {
        return provider.getAppKey();
    }

    public String getAppChannel() {
        return provider.getAppChannel();
    }

    public ServerEnv getServerEnv() {
        return provider.getServerEnv();
    }

    public String getPackageTypeOnZone() {
        return provider.getPackageTypeOnZone();
    }
}
