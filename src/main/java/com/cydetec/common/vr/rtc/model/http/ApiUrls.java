package com.cydetec.common.vr.rtc.model.http;

public class ApiUrls {
    public static final String TEST_URL = "http://test5-i.app-gateway.vendor.example";
    public static final String PRODUCTION_URL = "https://app-gateway.vendor.example";
    public static final String PARTNER_URL = "https://app-gateway.partner.example";
    public static final String JP_URL = "https://app-gateway.vendor-jp.example";
    public static final String DEV_URL = "http://dev1.i.api.open.vendor.example";
    /**
     * The "vr.api" setting (else PRODUCTION_URL) until setBaseUrl replaces it. The field is static,
     * so a change applies to the whole process.
     */
    private static String baseUrl;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl != null ? baseUrl : System.getProperty("vr.api", PRODUCTION_URL);
    }
    public static String getBaseUrlFor(boolean isJp, boolean isPartner) {
        return getBaseUrl();
    }


    public static String getPartnerBaseUrl(Boolean isTest) {
        return PARTNER_URL;
    }
}
