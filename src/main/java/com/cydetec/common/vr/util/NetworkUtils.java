/*
 * Reports whether any network that ConnectivityManager knows about is currently connected.
 */
package com.cydetec.common.vr.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 类描述：网络工具类
 */
public class NetworkUtils {

    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context, a failed service lookup or a null network list all give false. The first
        // connected entry returns true.
        if (context != null) {
            ConnectivityManager cm = null;
            try {
                cm = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception e) {
                // nothing to do
            }

            if (cm != null) {
                // getAllNetworkInfo lists every network type, so a connected network of any kind
                // counts.
                NetworkInfo[] networkInfo = cm.getAllNetworkInfo();

                if (networkInfo != null) {
                    for (NetworkInfo netWorkState : networkInfo) {
                        if (netWorkState.isConnected()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
