// Stand-in for the maker's upgrade library: the server's answer to a version check.
package com.galdarix.uhome.uplus.upgrade.model;

public class ServiceVersionData {
    private VersionInfo recommendVersion;

    public ServiceVersionData() {
    }

    public ServiceVersionData(VersionInfo recommendVersion) {
        this.recommendVersion = recommendVersion;
    }

    /** The version the server recommends, or null when there is none. */
    public VersionInfo getRecommendVersion() {
        return recommendVersion;
    }
}
