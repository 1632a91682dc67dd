/*
 * Describes how the app reads its own identity and settings. The default implementation pulls
 * values from the package manager, manifest meta-data and UpConfig. PackageInfo and
 * ApplicationInfo are held in soft references and fetched again once the collector clears them.
 * Version code, version name and the meta-data Bundle stay in plain fields after their first
 * successful read. getAppId reads an UpConfig global value and getAppKey reads an environment
 * value through UpConfigUtil. Both fall back to manifest meta-data under a different key when the
 * config value is null or empty. A failed package lookup is logged and turns into null, 0 or the
 * caller's default.
 */
package com.galdarix.uhome.upbase.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.config.ServerEnv;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

public interface AppInfoProvider {
  PackageInfo getPackageInfo();
  int getVersionCode();
  long getLongVersionCode();
  String getVersionName();
  Bundle getAppMetaData();
  String getMetaDataByKey(String key, String defValue);
  String getUpConfigDataByKey(String key, String defValue);
  JSONObject getUpConfigDataByKey(String key);
  ServerEnv getServerEnv();

  /**
   * 获取应用的AppId
   *
   * UpConfig上如果取不到appId，其值取AndroidManifest中appId的值
   *
   * @return appId
   */
  String getAppId();

  /**
   * 获取应用的APPKey
   *
   * UpConfig上如果取不到appKey，其值取AndroidManifest中appKey的值
   *
   * @return appKey
   */
  String getAppKey();

  // 获取应用渠道
  String getAppChannel();

  // 获取Manifest中配置的ZONE_APPLICATION_PACKAGE_PURPOSE数据
  String getPackageTypeOnZone();

  class DefaultProvider implements AppInfoProvider {

    public static final String EMPTY_STRING = "";
    private static final String TAG = DefaultProvider.class.getSimpleName();
    /**
     * Starts empty; the collector may clear it under memory pressure, and the next getPackageInfo
     * call then queries the package manager again.
     */
    private SoftReference<PackageInfo> mPackageInfoRef = new SoftReference<>(null);
    private SoftReference<ApplicationInfo> mAppInfoRef = new SoftReference<>(null);
    private String versionName;
    private Bundle metaData;
    /**
     * Boxed so that null means not yet read. The 0 returned when no PackageInfo is found is not
     * stored, so later calls try again.
     */
    private Integer versionCode;
    private Long longVersionCode;

    public static final String SERVER_ENV = "SVR_ENVIRONMENT";
    public static final String APP_CHANNEL = "U_ANALYTICS_CHANNEL";
    public static final String APP_ID = "PlatformAppIDAndroid";
    public static final String APP_ID_MANIFEST = "APP_ID";
    public static final String APP_KEY = "PlatformAppKey";
    public static final String APP_KEY_MANIFEST = "APP_KEY";
    public static final String ZONE_PACKAGE_TYPE = "ZONE_APPLICATION_PACKAGE_PURPOSE";

    @Override
    public PackageInfo getPackageInfo() {
      try {
        if (mPackageInfoRef.get() == null) {
          final PackageManager packageManager = AppContext.getContext().getPackageManager();
          if (packageManager != null) {
            PackageInfo packageInfo = packageManager.getPackageInfo(AppContext.getContext().getPackageName(), 0);
            mPackageInfoRef = new SoftReference<>(packageInfo);
          }
        }
      } catch (Exception ex) {
        Log.w(TAG, ex.getMessage(), ex);
      }
      // Null when the lookup failed or the package manager was unavailable.
      return mPackageInfoRef.get();
    }

    @Override
    public int getVersionCode() {
      if (versionCode != null) {
        return versionCode;
      }

      PackageInfo packageInfo = getPackageInfo();
      if (packageInfo != null) {
        versionCode = packageInfo.versionCode;
        return versionCode;
      }

      return 0;
    }

    @Override
    public long getLongVersionCode() {
      if (longVersionCode != null) {
        return longVersionCode;
      }

      PackageInfo packageInfo = getPackageInfo();
      if (packageInfo != null) {
        // PackageInfo.getLongVersionCode exists only from API 28, so this path requires API 28 or
        // newer.
        longVersionCode = packageInfo.getLongVersionCode();
        return longVersionCode;
      }

      return 0;
    }

    @Override
    public String getVersionName() {
      // Only a non-blank name is treated as cached; a null or blank name leads to a new read on
      // every call.
      if (UpBaseHelper.isNotBlank(versionName)) {
        return versionName;
      }

      PackageInfo packageInfo = getPackageInfo();
      if (packageInfo != null) {
        versionName = packageInfo.versionName;
        return versionName;
      }

      return null;
    }

    @Override
    public Bundle getAppMetaData() {
      // Once a non-null Bundle is stored it is returned for good. An app without manifest
      // meta-data gets null, and the package manager is queried again on each call.
      if (metaData != null) {
        return metaData;
      }

      try {
        final PackageManager packageManager = AppContext.getContext().getPackageManager();
        if (mAppInfoRef.get() == null) {
          ApplicationInfo appInfo = packageManager.getApplicationInfo(
            AppContext.getContext().getPackageName(),
            PackageManager.GET_META_DATA);
          mAppInfoRef = new SoftReference<>(appInfo);
        }
        metaData = mAppInfoRef.get().metaData;
        return metaData;
      } catch (PackageManager.NameNotFoundException ex) {
        Log.w(TAG, ex.getMessage(), ex);
        return null;
      }
    }

    @Override
    public String getMetaDataByKey(String key, String defaultValue) {
      // A blank key returns the default without reading meta-data at all.
      if (UpBaseHelper.isNotBlank(key)) {
        Bundle metaData = getAppMetaData();
        if (metaData != null) {
          // Bundle.getString returns the default both when the key is absent and when the stored
          // value is not a String, for example a number that the manifest parsed as an int.
          return metaData.getString(key, defaultValue);
        }
      }
      return defaultValue;
    }

    @Override
    public String getUpConfigDataByKey(String key, String defaultValue) {
      // Only String values are accepted; null, or any other type such as a JSONObject, yields the
      // default.
      Object valObj = UpConfigManager.getInstance().optGlobalValue(key);
      if (valObj == null) {
        return defaultValue;
      } else if (valObj instanceof String) {
        return String.valueOf(valObj);
      } else {
        Log.w(TAG, "getUpConfigDataByKey key = " + key + " value is not String!");
        return defaultValue;
      }
    }

    @Override
    public JSONObject getUpConfigDataByKey(String key) {
      Object valObj = UpConfigManager.getInstance().optGlobalValue(key);
      if (valObj != null) {
        if (valObj instanceof JSONObject) {
          return (JSONObject)valObj;
        } else {
          Log.w(TAG, "getUpConfigDataByKey key = " + key + " value is not JSONObject!");
        }
      }
      Log.w(TAG, "getUpConfigDataByKey key = " + key + " value is null!");
      return null;
    }

    @Override
    public String getAppId() {
      // Example: if UpConfig has no PlatformAppIDAndroid, the empty default makes the code read
      // the manifest's APP_ID; if that is missing too, the result is "".
      String appId = getUpConfigDataByKey(APP_ID, EMPTY_STRING);
      if (TextUtils.isEmpty(appId)) {
        return getMetaDataByKey(APP_ID_MANIFEST, EMPTY_STRING);
      } else {
        return appId;
      }
    }

    @Override
    public String getAppKey() {
      // Same fallback as getAppId, but the first lookup goes through UpConfigUtil's environment
      // value rather than the UpConfig global value.
      String appKey = UpConfigUtil.getEnvValueFromUpConfig(APP_KEY, EMPTY_STRING);
      if (TextUtils.isEmpty(appKey)) {
        return getMetaDataByKey(APP_KEY_MANIFEST, EMPTY_STRING);
      } else {
        return appKey;
      }
    }

    @Override
    public String getAppChannel() {
      Bundle bundle = getAppMetaData();
      if (bundle == null) {
        return "";
      } else {
        String channelId = bundle.getString(APP_CHANNEL);
        // A channel that the manifest stores as a number is not a String, so getString gives null
        // and getInt supplies it, for example 100 becomes "100". When the key is absent, getInt
        // returns 0 and the result is "0".
        return channelId == null ? Integer.toString(bundle.getInt(APP_CHANNEL)) : channelId;
      }
    }

    @Override
    public ServerEnv getServerEnv() {
      // Passes null to ServerEnv.fromType when the manifest has no SVR_ENVIRONMENT entry.
      return ServerEnv.fromType(getMetaDataByKey(SERVER_ENV, null));
    }

    @Override
    public String getPackageTypeOnZone() {
      // Returns "" when the manifest lacks the key or the key is blank.
      return getMetaDataByKey(ZONE_PACKAGE_TYPE, "");
    }
  }
}
