// Stand-in for the maker's cache-management library: file-size helpers.
package com.galdarix.uhome.uplus.cachemanage;

import java.io.File;

public final class CacheManageUtil {
    private CacheManageUtil() {
    }

    /** Bytes in the file or folder, counted through sub-folders; 0 when it does not exist. */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
