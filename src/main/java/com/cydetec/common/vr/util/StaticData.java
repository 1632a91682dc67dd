/*
 * Holds the host and device facts sent to the page and turns them into JSON. Each setter stores
 * one field and returns this, so the object can be built in one chained expression. toJsonString
 * then serialises the fields with Gson under their field names.
 */
package com.cydetec.common.vr.util;

import com.google.gson.Gson;

/**
 * Facts about the host app and device that the page asks for (getStaticData). Setters chain.
 */
public class StaticData {

    /**
     * The field names are the JSON keys. Both toJsonString and StaticDataHelper's parsing use
     * them, so renaming a field changes the format.
     */
    private String appName;
    private String appVersion;
    private String network;
    private String sysModel;
    private String sysVersion;
    private String packageName;
    private String appId;
    private String scheme;

    public StaticData setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public StaticData setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public StaticData setNetwork(String network) {
        this.network = network;
        return this;
    }

    public StaticData setSysModel(String sysModel) {
        this.sysModel = sysModel;
        return this;
    }

    public StaticData setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
        return this;
    }

    public StaticData setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public StaticData setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public StaticData setScheme(String scheme) {
        this.scheme = scheme;
        return this;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getNetwork() {
        return network;
    }

    public String getSysModel() {
        return sysModel;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppId() {
        return appId;
    }

    public String getScheme() {
        return scheme;
    }

    /**
     * Uses a new Gson per call. Fields never set stay null, and Gson leaves them out of the output
     * by default.
     */
    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
