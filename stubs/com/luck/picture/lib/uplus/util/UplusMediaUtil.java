// Stand-in for the PictureSelector fork's uplus helpers (not served here): the "original" label with the total size of the selected media.
package com.luck.picture.lib.uplus.util;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;
import java.util.Locale;

public final class UplusMediaUtil {
    private UplusMediaUtil() {
    }

    /**
     * name plus the total size of the media, e.g. "原图(1.5M)"; just name when nothing is selected.
     * An item's size is its recorded size, or its file's length when none is recorded.
     */
    public static String getMediaSize(String name, List<LocalMedia> media) {
        if (media == null || media.isEmpty()) {
            return name;
        }
        long total = 0;
        for (LocalMedia item : media) {
            long size = item.getSize();
            if (size <= 0) {
                String path = item.isCut() && item.getCutPath() != null ? item.getCutPath()
                        : (item.getRealPath() != null ? item.getRealPath() : item.getPath());
                if (path != null && !path.startsWith("content://")) {
                    size = new File(path).length();
                }
            }
            total += Math.max(size, 0);
        }
        return name + "(" + format(total) + ")";
    }

    private static String format(long bytes) {
        if (bytes >= 1024L * 1024) {
            return String.format(Locale.US, "%.1fM", bytes / 1024f / 1024f);
        }
        if (bytes >= 1024) {
            return String.format(Locale.US, "%.1fK", bytes / 1024f);
        }
        return bytes + "B";
    }
}
