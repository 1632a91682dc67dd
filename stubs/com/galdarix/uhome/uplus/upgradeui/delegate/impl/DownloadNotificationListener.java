// Stand-in for the maker's upgrade UI library: shows the package download as a notification
// with a progress bar, and its end.
package com.galdarix.uhome.uplus.upgradeui.delegate.impl;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.galdarix.uhome.uplus.upgrade.listener.NotificationListener;
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;

public class DownloadNotificationListener implements NotificationListener {
    static final String CHANNEL_ID = "upgrade_download";
    static final int NOTIFICATION_ID = 0x7570;

    private String title = "";

    @Override
    public void onNotificationCreate(VersionInfo info) {
        title = "Downloading " + (info == null ? "" : info.getAppVersion());
        show(title, 0, true);
    }

    @Override
    public void onNotificationUpdate(DownloadState state, int value) {
        switch (state) {
            case DOWNLOADING:
                show(title, value, true);
                break;
            case SUCCESS:
                show("Download finished", 100, false);
                break;
            default:
                show("Download failed", 0, false);
                break;
        }
    }

    @Override
    public void onNotificationClear() {
        NotificationManager nm = manager();
        if (nm != null) {
            nm.cancel(NOTIFICATION_ID);
        }
    }

    private void show(String text, int percent, boolean ongoing) {
        Context context = UpgradeManager.getInstance().getContext();
        NotificationManager nm = manager();
        if (context == null || nm == null) {
            return;
        }
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Upgrade", NotificationManager.IMPORTANCE_LOW));
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(text)
                .setOngoing(ongoing);
        if (ongoing) {
            b.setProgress(100, percent, false).setContentText(percent + "%");
        }
        nm.notify(NOTIFICATION_ID, b.build());
    }

    private static NotificationManager manager() {
        Context context = UpgradeManager.getInstance().getContext();
        return context == null ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
