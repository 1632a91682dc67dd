/*
 * Keeps process-wide HTTP settings in static fields of ConfigState, which start as verbose true,
 * scheme "http" and enabled true. Each setter is synchronized and returns the lazily created
 * singleton so calls can be chained, as in HttpConfig.setVerbose(false).setEnabled(true). The
 * getters read the static values directly.
 */
package com.cydetec.common.vr.rtc.model.http;

public class HttpConfig {
    private static class InstanceHolder {
        private static HttpConfig INSTANCE = new HttpConfig();
    }

    /**
     * The tag is stored as the scheme; a null tag throws before anything changes.
     */
    public synchronized static HttpConfig setTag(String tag) {
        Utils.checkNotNull(tag, "tag == null");
        ConfigState.setScheme(tag);
        return InstanceHolder.INSTANCE;
    }

    public static String getScheme() {
        return ConfigState.getScheme();
    }

    public synchronized static HttpConfig setVerbose(boolean verbose) {
        ConfigState.verbose = verbose;
        return InstanceHolder.INSTANCE;
    }

    public static boolean isVerbose() {
        return ConfigState.verbose;
    }

    public synchronized static HttpConfig setEnabled(boolean enabled) {
        ConfigState.enabled = enabled;
        return InstanceHolder.INSTANCE;
    }

    public static boolean isEnabled() {
        return ConfigState.enabled;
    }

    private HttpConfig() {
    }

    private static class ConfigState {
        private static boolean verbose = true;
        private static String scheme = "http";
        private static boolean enabled = true;

        static String setScheme(String scheme) {
            ConfigState.scheme = scheme;
            return scheme;
        }

        static String getScheme() {
            return scheme;
        }
    }
}
