// Stand-in for the UPlusKit library: the "UPM" config.
package com.galdarix.uhome.uplus.kit.upluskit.entity;

public class UPMConfig {
    private String upmAppId;

    public String getUpmAppId() {
        return upmAppId;
    }
}
