// Stand-in for the maker's resource library: the area code sent with catalogue requests.
package com.galdarix.uhome.uplus.resource.config;

public class UpResourceConfig {
    private static final UpResourceConfig INSTANCE = new UpResourceConfig();

    private volatile String localCode;

    public static UpResourceConfig getInstance() {
        return INSTANCE;
    }

    public void setLocalCode(String localCode) {
        this.localCode = localCode;
    }

    public String getLocalCode() {
        return localCode;
    }
}
