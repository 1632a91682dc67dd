// Stand-in for the UPlusKit library: app facts read straight from the manifest and UpConfig, so
// they work before AppContext is set (e.g. in attachBaseContext).
package com.galdarix.uhome.uplus.kit.upluskit.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.config.ServerEnv;

import org.json.JSONObject;

public final class InitUtils {
    private InitUtils() {
    }

    public static boolean isDebugApp(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** UpConfig's global "PlatformAppIDAndroid", else the manifest's APP_ID. */
    public static String getAppId(Context context) {
        String id = configValue(context, "PlatformAppIDAndroid");
        return TextUtils.isEmpty(id) ? metaData(context, "APP_ID") : id;
    }

    /** UpConfig's global "PlatformAppKey" (per environment when it is an object), else APP_KEY. */
    public static String getAppKey(Context context) {
        String key = configValue(context, "PlatformAppKey");
        return TextUtils.isEmpty(key) ? metaData(context, "APP_KEY") : key;
    }

    /** The manifest's ZONE_APPLICATION_PACKAGE_PURPOSE, e.g. "test"; "" when absent. */
    public static String getPackageType(Context context) {
        return metaData(context, "ZONE_APPLICATION_PACKAGE_PURPOSE");
    }

    private static String configValue(Context context, String key) {
        Object value = UpConfigManager.getInstance().optGlobalValue(key);
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof JSONObject) {
            ServerEnv env = ServerEnv.fromType(metaData(context, "SVR_ENVIRONMENT"));
            JSONObject byEnv = (JSONObject) value;
            return byEnv.optString(env.name(), byEnv.optString(env.name().replace("EV_", ""), ""));
        }
        return "";
    }

    /** A meta-data value as text, whether the manifest stored it as a string or a number. */
    private static String metaData(Context context, String key) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
