// Stand-in for the UPlusKit library: the "UserDomain" config.
package com.galdarix.uhome.uplus.kit.upluskit.entity;

public class UPUserDomainConfig {
    private boolean refreshFamilyList;
    private boolean refreshDeviceList;

    public boolean isRefreshFamilyList() {
        return refreshFamilyList;
    }

    public boolean isRefreshDeviceList() {
        return refreshDeviceList;
    }
}
