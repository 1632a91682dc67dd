// Stand-in for the maker's network helper library: keeps the app context and says whether a
// network is up.
package com.galdarix.uhome.uplus.net;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public final class NetInjection {
    private static volatile Application application;

    private NetInjection() {
    }

    public static void injectContext(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }

    public static boolean isNetworkAvailable() {
        if (application == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
