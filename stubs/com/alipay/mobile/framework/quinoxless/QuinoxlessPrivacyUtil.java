// Stand-in for mPaaS: keeps whether the user agreed to the privacy policy and broadcasts the
// agreement, on which the host finishes the framework start (onMPaaSFrameworkInitFinished).
package com.alipay.mobile.framework.quinoxless;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class QuinoxlessPrivacyUtil {
    public static final String ACTION_PRIVACY_AGREED = "com.alipay.mobile.framework.quinoxless.PRIVACY_AGREED";
    private static final String PREFS = "mpaas_quinoxless_privacy";
    private static final String KEY_AGREED = "user_agreed";

    private QuinoxlessPrivacyUtil() {
    }

    public static boolean isUserAgreed(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    /** Stores the agreement and tells the host. */
    public static void sendPrivacyAgreedBroadcast(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, true).commit();
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent(ACTION_PRIVACY_AGREED));
    }
}
