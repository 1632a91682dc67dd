/*
 * Download notification listener whose create, update and clear callbacks override the base
 * class's handling with empty bodies, so download progress shows nothing through it.
 */
package com.galdarix.uhome.mall.upgrade;

import com.galdarix.uhome.uplus.upgrade.listener.NotificationListener;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgradeui.delegate.impl.DownloadNotificationListener;

public class MallDownloadNotificationListener extends DownloadNotificationListener {

    @Override
    public void onNotificationCreate(VersionInfo info) {
    }

    @Override
    public void onNotificationUpdate(NotificationListener.DownloadState state, int value) {
    }

    @Override
    public void onNotificationClear() {
    }
}
