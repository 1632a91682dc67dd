// Stand-in for the UPlusKit library: keeps the current network type ("WIFI", "MOBILE",
// "ETHERNET", "NONE") up to date from the system's default-network callbacks.
package com.galdarix.uhome.uplus.kit.upluskit.helper;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitLog;

public class NetTypeGetter {
    private static volatile String netType = "NONE";

    public NetTypeGetter(Application application) {
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        netType = typeOf(cm.getNetworkCapabilities(cm.getActiveNetwork()));
        try {
            cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities caps) {
                    netType = typeOf(caps);
                }

                @Override
                public void onLost(Network network) {
                    netType = "NONE";
                }
            });
        } catch (RuntimeException e) {
            UPlusKitLog.logger().warn("network callback not registered: " + e);
        }
    }

    public static String getNetType() {
        return netType;
    }

    private static String typeOf(NetworkCapabilities caps) {
        if (caps == null) {
            return "NONE";
        }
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
