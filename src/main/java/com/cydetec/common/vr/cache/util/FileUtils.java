/*
 * Deletes directory trees and copies streams for the cache.
 */
package com.cydetec.common.vr.cache.util;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {


    public static void deleteDirectory(String path, boolean deleteDir) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File dir = new File(path);

        if (!dir.exists()) {
            return;
        }

        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                // Passes the flag down, so with deleteDir false every subdirectory is kept, left
                // empty, and only files are removed.
                deleteDirectory(file.getAbsolutePath(), deleteDir);
            } else {
                file.delete();
            }
        }
        if (deleteDir) {
            dir.delete();
        }

    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 512-byte chunks until read returns -1, then closes both streams; if a read or
        // write throws, neither stream is closed here.
        byte[] buf = new byte[512];

        for (; ; ) {
            int n = in.read(buf);
            if (n == -1) {
                break;
            }
            out.write(buf, 0, n);
        }

        in.close();
        out.close ();
    }
}
