// Stand-in for Walle's channel reader: reads the channel packed into the installed APK as the
// entry "META-INF/walle_channel" (plain text); an APK without one gives the default.
package com.meituan.android.walle;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class WalleChannelReader {
    public static final String CHANNEL_ENTRY = "META-INF/walle_channel";

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return getChannel(context, null);
    }

    public static String getChannel(Context context, String defaultChannel) {
        String apk = context.getApplicationInfo() == null ? null : context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return defaultChannel;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            ZipEntry entry = zip.getEntry(CHANNEL_ENTRY);
            if (entry == null) {
                return defaultChannel;
            }
            try (BufferedReader r = new BufferedReader(new InputStreamReader(zip.getInputStream(entry), "UTF-8"))) {
                String line = r.readLine();
                return line == null || line.trim().isEmpty() ? defaultChannel : line.trim();
            }
        } catch (Exception e) {
            return defaultChannel;
        }
    }
}
