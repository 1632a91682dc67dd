/*
 * Derives a file extension from a URL and maps it to a MIME type with Android's MimeTypeMap.
 */
package com.cydetec.common.vr.cache.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class MimeUtils {
    
    public static String getExtension(String link) {
        // For /p/Pano.JPG?x=1#a, the text is lowercased, #a and then ?x=1 are dropped, pano.jpg is
        // kept after the last slash, and jpg is returned. A path ending in a slash, or with no dot
        // in its last segment, returns an empty string.
        link = link.toLowerCase();
        if (!TextUtils.isEmpty(link)) {
            final int fragment = link.lastIndexOf('#');
            if (fragment > 0) {
                link = link.substring(0, fragment);
            }
            // A mark is stripped only if it comes after the first character, because the check is
            // greater than zero.
            final int query = link.lastIndexOf('?');
            if (query > 0) {
                link = link.substring(0, query);
            }
            final int filenamePos = link.lastIndexOf('/');
            final String filename =
                    0 <= filenamePos ? link.substring(filenamePos + 1) : link;
            if (!filename.isEmpty()) {
                final int dotPos = filename.lastIndexOf('.');
                if (0 <= dotPos) {
                    return filename.substring(dotPos + 1);
                }
            }
        }
        return "";
    }
    
    
    public static String getMimeType(String extension) {
        // MimeTypeMap returns null for an extension it does not know.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
    
    public static String getMimeTypeFromUrl(String url) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeUtils.getExtension(url));
    }
}
