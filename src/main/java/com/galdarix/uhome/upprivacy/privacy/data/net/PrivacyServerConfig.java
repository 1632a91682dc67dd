package com.galdarix.uhome.upprivacy.privacy.data.net;

/**
 * The "PrivacyServer" config: base URL of the privacy server, ending in "/".
 */
public class PrivacyServerConfig {
    private String baseUrl;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
