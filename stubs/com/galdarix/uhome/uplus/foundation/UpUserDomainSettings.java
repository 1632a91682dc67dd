// Stand-in for the user-domain library: the switches the app sets at start.
package com.galdarix.uhome.uplus.foundation;

public class UpUserDomainSettings {
    private volatile String userAppType;
    private volatile String clientId;
    private volatile boolean singleClientCheckEnabled;
    private volatile boolean refreshFamilyListEnabled = true;
    private volatile boolean refreshDeviceListEnabled = true;

    public void setUserAppType(String userAppType) {
        this.userAppType = userAppType;
    }

    public String getUserAppType() {
        return userAppType;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setSingleClientCheckEnabled(boolean enabled) {
        this.singleClientCheckEnabled = enabled;
    }

    public boolean isSingleClientCheckEnabled() {
        return singleClientCheckEnabled;
    }

    public void setRefreshFamilyListEnabled(boolean enabled) {
        this.refreshFamilyListEnabled = enabled;
    }

    public boolean isRefreshFamilyListEnabled() {
        return refreshFamilyListEnabled;
    }

    public void setRefreshDeviceListEnabled(boolean enabled) {
        this.refreshDeviceListEnabled = enabled;
    }

    public boolean isRefreshDeviceListEnabled() {
        return refreshDeviceListEnabled;
    }
}
