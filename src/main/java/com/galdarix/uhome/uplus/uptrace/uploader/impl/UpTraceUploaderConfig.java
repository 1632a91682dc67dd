/*
 * Holds an uploader's settings as string key/value pairs, merging caller overrides with values
 * derived from the app's identity, environment and package info. getConfig checks the primary map
 * first and falls back to the default map, which fills itself lazily through tryGetDefaultConfig
 * and caches what it finds. The base URL is kept apart, chosen from the environment at
 * construction and validated on every set. Only the base URL sits in an AtomicReference; both maps
 * are plain HashMaps.
 */
package com.galdarix.uhome.uplus.uptrace.uploader.impl;

import android.content.Context;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.uptrace.constant.UpTraceEnv;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public final class UpTraceUploaderConfig {
    private final Map<String, String> defaultConfig;
    private final Map<String, String> primaryConfig;
    /**
     * Starts empty but is set by initDefaultConfig in the constructor, and setBaseUrl throws
     * rather than storing an invalid value, so it holds a URL once construction finishes.
     */
    private final AtomicReference<String> baseUrlRef;

    private final Context context;
    private final String mAppId;
    private final String mAppKey;
    private final UpTraceEnv mEnv;
    private final String upmAppId;


    public UpTraceUploaderConfig(Context context, String appKey, String appId, String upmAppId, UpTraceEnv env) {
        this.context = context;
        mAppId = appId;
        mAppKey = appKey;
        this.upmAppId = upmAppId;
        mEnv = env;

        defaultConfig = new HashMap<>();
        primaryConfig = new HashMap<>();
        baseUrlRef = new AtomicReference<>();

        initDefaultConfig();
    }

    // Production endpoint for SC, test endpoint otherwise
    private void initDefaultConfig() {
        setBaseUrl(UpTraceEnv.SC.equals(mEnv) ? "https://api.example/api-gw/upmapi/appmanage/app/coldstart/v2/" : "https://staging-api.example/api-gw/upmapi/appmanage/app/coldstart/v2/");
    }


    public String getBaseUrl() {
        return baseUrlRef.get();
    }

    public void setBaseUrl(String baseUrl) {
        if (UpBaseHelper.isBlank(baseUrl) || !baseUrl.endsWith("/")) {
            throw new IllegalArgumentException("Invalid BASE_URL: '" + baseUrl + "'.");
        }
        baseUrlRef.set(baseUrl);
    }

    public String getDefaultConfig(String key) {
        String val = defaultConfig.get(key);
        // A null from tryGetDefaultConfig is cached as well, but because get still returns null
        // afterwards, each later call for that key recomputes it rather than using the cache.
        if (val == null) {
            val = tryGetDefaultConfig(key);
            putDefaultConfig(key, val);
        }
        return val;
    }

    public void putDefaultConfig(String key, String val) {
        defaultConfig.put(key, val);
    }


    public final String getPrimaryConfig(String key) {
        return primaryConfig.get(key);
    }

    public final void putPrimaryConfig(String key, String val) {
        primaryConfig.put(key, val);
    }

    public final String getConfig(String key) {
        String val = getPrimaryConfig(key);
        // Any non-null primary value wins; only a missing or null primary entry falls through to
        // the defaults.
        return val == null ? getDefaultConfig(key) : val;
    }

    /**
     * Returns null for a null or unrecognised key, including TIMESTAMP, SIGNATURE and
     * CONTENT_LENGTH, which have no derived default here.
     */
    public String tryGetDefaultConfig(String key) {
        if (key == null) {
            return null;
        }

        String val = null;
        switch (key) {
            case Params.APP_ID:
                val = mAppId;
                break;
            case Params.APP_KEY:
                val = mAppKey;
                break;
            case Params.UPM_APP_ID:
                val = upmAppId;
                break;
            case Params.APP_ENV:
                val = mEnv.toString();
                break;
            case Params.APP_VERSION_NAME:
                val = AppUtils.getVersionName(context);
                break;
            case Params.APP_VERSION_CODE:
                // Every config value is a String, so a version code of 42 is stored as "42".
                val = Integer.toString(AppUtils.getVersionCode(context));
                break;
            case Params.CONTENT_TYPE:
                val = DEFAULT_CONTENT_TYPE;
                break;
            case Params.CONTENT_ENCODING:
                val = COMPRESS_METHOD_GZIP;
                break;
            default:
                break;
        }
        return val;
    }

    public interface Params {
        String TIMESTAMP = "sendTime";
        String SIGNATURE = "sign";

        String APP_ID = "appId";
        String APP_KEY = "appKey";
        String UPM_APP_ID= "upmAppId";
        String APP_ENV = "app_env";
        String APP_VERSION_NAME = "app_version_name";
        String APP_VERSION_CODE = "app_version_code";

        String CONTENT_TYPE = "Content-Type";
        String CONTENT_ENCODING = "Content-Encoding";
        String CONTENT_LENGTH = "Content-Length";
    }

    public static final String DEFAULT_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";
    public static final String COMPRESS_METHOD_GZIP = "gzip";
}
