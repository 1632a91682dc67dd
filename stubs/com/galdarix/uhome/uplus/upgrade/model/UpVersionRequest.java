// Stand-in for the maker's upgrade library: what a version check asks the server.
package com.galdarix.uhome.uplus.upgrade.model;

public class UpVersionRequest {
    private final String appId;
    private final String appVersion;
    private final String versionCode;
    private final int flag;
    private final String toActivity;

    public UpVersionRequest(String appId, String appVersion, String versionCode, int flag, String toActivity) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.versionCode = versionCode;
        this.flag = flag;
        this.toActivity = toActivity;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public int getFlag() {
        return flag;
    }

    public String getToActivity() {
        return toActivity;
    }
}
