package com.galdarix.uhome.analytics.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app id, app key and extra headers an analytics request carries.
 */
public class ProtoBufHttpHead {
    private String appId;
    private String appKey;
    private final Map<String, String> extendHeaders = new LinkedHashMap<>();

    public ProtoBufHttpHead(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Never null; headers keep the order they were added in.
     */
    public Map<String, String> getExtendHeaders() {
        return extendHeaders;
    }

    public void putExtendHeader(String name, String value) {
        extendHeaders.put(name, value);
    }
}
