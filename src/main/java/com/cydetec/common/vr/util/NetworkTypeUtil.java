/*
 * Reports the active network as a label, checking transports in a fixed order: Wi-Fi, then
 * cellular, then Ethernet. Any other transport gives "OTHER". "NONE" is returned when there is no
 * context, no connectivity service, no active network or no capabilities.
 */
package com.cydetec.common.vr.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.bridge.VrSdk;

/**
 * The kind of network the device uses: "WIFI", "MOBILE", "ETHERNET", "OTHER" or "NONE".
 */
public class NetworkTypeUtil {

    public static String getNetworkType() {
        // Prefers VrSdk's context and falls back to VrManager's. With neither, the answer is
        // "NONE".
        Context context = VrSdk.getAppContext() != null ? VrSdk.getAppContext() : VrManager.getAppContext();
        return getNetworkState(context);
    }

    public static String getNetworkState(Context context) {
        if (context == null) {
            return "NONE";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return "NONE";
        }
        Network network = manager.getActiveNetwork();
        NetworkCapabilities caps = network != null ? manager.getNetworkCapabilities(network) : null;
        if (caps == null) {
            return "NONE";
        }
        // A network with both Wi-Fi and cellular transports reports "WIFI", because Wi-Fi is
        // checked first.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "WIFI";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "MOBILE";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "ETHERNET";
        }
        return "OTHER";
    }
}
