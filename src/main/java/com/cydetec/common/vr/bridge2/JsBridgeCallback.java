/*
 * Receives the bridge calls that HybridBridge forwards from page scripts, on the main thread.
 */
package com.cydetec.common.vr.bridge2;

public interface JsBridgeCallback {
    void onCallAndListen(String actionUrl, String functionName);
    void onCallAndBackfeed(String actionUrl, String functionName);
    void onGetStaticData(String callback);
}
