package com.cydetec.common.vr.util;

import android.net.Uri;
import android.text.TextUtils;

import com.cydetec.common.vr.rtc.model.http.ApiUrls;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cover and logo addresses may come without a scheme ("//cdn/x.png") or without a host ("/x.png").
 */
public class UrlUtils {
    private static final Pattern META_REFRESH = Pattern.compile(
            "<meta[^>]+http-equiv=[\"']?refresh[\"']?[^>]+content=[\"']?\\s*\\d*\\s*;\\s*url=([^\"'>\\s]+)",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern LOCATION = Pattern.compile(
            "location(?:\\.href)?\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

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

    /**
     * When the host hands over an HTML page with the URL, the page may redirect (meta refresh or a
     * location assignment); the page's target is then the URL to load.
     */
    public static String resolveRedirectUrl(String url, String html) {
        if (TextUtils.isEmpty(html)) {
            return url;
        }
        Matcher matcher = META_REFRESH.matcher(html);
        if (matcher.find()) {
            return matcher.group(1);
        }
        matcher = LOCATION.matcher(html);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return url;
    }
}
