// Stand-in for mPaaS Nebula: the preset switches the H5 container reads (H5Utils.getSwitch).
package com.alipay.mobile.nebulaappproxy.api.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5PresetDefaultConfig {
    public static final Map<String, String> mSwitchMap = new ConcurrentHashMap<>();

    private H5PresetDefaultConfig() {
    }
}
