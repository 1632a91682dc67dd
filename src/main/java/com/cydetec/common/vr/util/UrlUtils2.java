package com.cydetec.common.vr.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * When the host hands over an HTML page with the URL, the page may redirect (meta refresh or a
 * location assignment); the page's target is then the URL to load.
 */
public class UrlUtils2 {

    private static final Pattern META_REFRESH = Pattern.compile(
            "<meta[^>]+http-equiv=[\"']?refresh[\"']?[^>]+content=[\"']?\\s*\\d*\\s*;\\s*url=([^\"'>\\s]+)",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern LOCATION = Pattern.compile(
            "location(?:\\.href)?\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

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
