// Stand-in for the maker's upgrade library: told how a package download goes.
package com.galdarix.uhome.uplus.upgrade.listener;

import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;

public interface NotificationListener {
    enum DownloadState {
        DOWNLOADING, SUCCESS, FAILED
    }

    void onNotificationCreate(VersionInfo info);

    /** value: percent while downloading, else 100 or 0. */
    void onNotificationUpdate(DownloadState state, int value);

    void onNotificationClear();
}
