/*
 * Holds upgrade prompt settings, a maximum alert count defaulting to 3 and an alert interval, with
 * getters and setters, plus constants for the upgrade config key, new-version flags and a
 * red-point storage key.
 */
package com.galdarix.uhome.mall.baseinit.entity;

/**
 * 升级配置类
 *
 */

public class UPUpgradeConfigEntity {
    public static final String CONFIG_KEY_UPGRADE = "Upgrade";
    public static final int UPGRADE_HAS_NEW_VERSION = 1;
    public static final int UPGRADE_NO_NEW_VERSION = 0;

    public static final String STRONG_KEY_NEW_VERSION = "redPoint/myTab/newVersion";


    private int maxAlertCount = 3;
    /**
     * 2*24*60*60 = 172800, which is two days if the unit is seconds.
     */
    private long alertInterval = 2 * 24 * 60 * 60; //无需弹窗的时间间隔

    public int getMaxAlertCount() {
        return maxAlertCount;
    }

    public void setMaxAlertCount(int maxAlertCount) {
        this.maxAlertCount = maxAlertCount;
    }

    public long getAlertIntervalTime() {
        return alertInterval;
    }

    public void setAlertIntervalTime(long alertInterval) {
        this.alertInterval = alertInterval;
    }
}
