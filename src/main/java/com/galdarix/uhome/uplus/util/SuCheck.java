/*
 * Looks for a su binary in six listed system directories to tell whether the device may be rooted.
 * It also keeps a flag under is_su_checked in the MAIN preference store, so callers can record
 * that the check was done.
 */
package com.galdarix.uhome.uplus.util;

import android.util.Log;

import java.io.File;

public class SuCheck {
    public static boolean isSuEnable() {
        String[] checkPaths =
                new String[]{
                        "/system/bin/",
                        "/system/xbin/",
                        "/system/sbin/",
                        "/sbin/",
                        "/vendor/bin/",
                        "/su/bin/"};
        try {
            for (String path : checkPaths) {
                File su = new File(path + "su");
                if (su.exists()) {
                    Log.i("WelcomePresenter", "find su in : " + path);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isSuChecked() {
        UpPreference preference = UpPreference.getInstance("MAIN");
        return preference.getBoolean("is_su_checked", false);
    }

    public static void setSuChecked() {
        UpPreference preference = UpPreference.getInstance("MAIN");
        preference.putBoolean("is_su_checked", true);
    }
}
