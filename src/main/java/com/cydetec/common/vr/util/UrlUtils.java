package com.cydetec.common.vr.util;

import android.net.Uri;
import android.text.TextUtils;

import com.cydetec.common.vr.rtc.model.http.ApiUrls;

/**
 * Cover and logo addresses may come without a scheme ("//cdn/x.png") or without a host ("/x.png").
 */
public class UrlUtils {

    public static boolean isRelativeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return TextUtils.isEmpty(Uri.parse(url).getScheme());
    }

    /**
     * "//host/x" gets https, "/x" the API host, anything else is returned unchanged.
     */
    public static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        if (url.startsWith("/")) {
            return ApiUrls.getBaseUrl() + url;
        }
        return url;
    }
}
