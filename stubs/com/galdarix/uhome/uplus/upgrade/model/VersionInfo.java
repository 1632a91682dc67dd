// Stand-in for the maker's upgrade library: one app version the server offers.
package com.galdarix.uhome.uplus.upgrade.model;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    private String appVersion;
    private long versionCode;
    private String resUrl;
    private String description;
    private boolean forceUpgrade;
    private String sha256;
    private long size;
    private int checkState;
    private String localPath;

    public String getAppVersion() {
        return appVersion;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getResUrl() {
        return resUrl;
    }

    public String getDescription() {
        return description;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public String getSha256() {
        return sha256;
    }

    public long getSize() {
        return size;
    }

    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    /** Where the downloaded package lies, once downloaded. */
    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public String toString() {
        return "VersionInfo{appVersion=" + appVersion + ", versionCode=" + versionCode + ", force=" + forceUpgrade + "}";
    }
}
