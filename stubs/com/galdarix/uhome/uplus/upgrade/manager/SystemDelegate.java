// Stand-in for the maker's upgrade library: the installed app's version.
package com.galdarix.uhome.uplus.upgrade.manager;

import android.content.Context;
import android.content.pm.PackageInfo;

public class SystemDelegate {
    /** The installed version name; "0" when unknown. */
    public String getCurrentApkVersion(Context context) {
        PackageInfo info = info(context);
        return info == null || info.versionName == null ? "0" : info.versionName;
    }

    /** The installed version code; 0 when unknown. */
    public long getCurrentApkVersionCode(Context context) {
        PackageInfo info = info(context);
        return info == null ? 0L : info.getLongVersionCode();
    }

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
