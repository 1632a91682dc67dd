// Stand-in for the UPlusKit library: the "Log" config (logger tag to module name).
package com.galdarix.uhome.uplus.kit.upluskit.entity;

import java.util.Map;

public class UpLogConfig {
    private Map<String, String> whiteListAndroid;

    public Map<String, String> getWhiteListAndroid() {
        return whiteListAndroid;
    }
}
