/*
 * Detects and removes the cache marker query parameter in resource URLs; the parameter's name is
 * the tag given at construction.
 */
package com.cydetec.common.vr.cache.proxy;

import android.net.Uri;
import android.text.TextUtils;

import com.cydetec.common.vr.cache.CacheLogger;

import java.util.HashSet;

public class CacheKeyHelper {

    public static final String PROXY_PARAM = "realseeproxycache";

    public static final String QUERY_START = "?";
    public static final String PARAM_SEPARATOR = "&";
    public static final String EMPTY = "";
    private final String cacheTag;

    public CacheKeyHelper(String tag) {
        this.cacheTag = tag;
    }

    //添加key时，去除点号，转为小写，首尾去空格
    private static void addKeyVariant(HashSet<String> keysSet, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Normalises the key before adding it, so " A.JPG " is stored as ajpg.
        keysSet.add(key.replace(".", "").toLowerCase().trim());
    }

    //移除key时，去除点号，转为小写，首尾去空格
    private static void removeKeyVariant(HashSet<String> keysSet, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        keysSet.remove(key.replace(".", "").toLowerCase().trim());
    }

    public boolean hasProxyParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The URL is lowercased before parsing, so the tag is compared with the lowercased query.
        // A bare flag such as ?tag yields an empty, non-null value and counts as present.
        String temp = url.toLowerCase().trim();

        Uri uri = Uri.parse(temp);

        String onePx = null;
        try {
            onePx = uri.getQueryParameter(cacheTag);
        } catch (UnsupportedOperationException e) {
            CacheLogger.log(String.format("UnsupportedOperationException error:%s  url: %s", e.getLocalizedMessage(), temp));
        }
        return onePx != null;
    }


    public String stripProxyParam(String url) {

        // With the tag vrcache, a.jpg?vrcache becomes a.jpg, a.jpg?vrcache&x=1 becomes a.jpg?x=1,
        // and a.jpg?x=1&vrcache&y=2 becomes a.jpg?x=1&y=2. Unmarked URLs come back unchanged.
        if (hasProxyParam(url)) {
            if (url.endsWith(QUERY_START + cacheTag)) {
                url = url.replace(QUERY_START + cacheTag, EMPTY);
            } else {
                if (url.contains(QUERY_START + cacheTag)) {
                    url = url.replace(cacheTag + PARAM_SEPARATOR, EMPTY);
                } else if (url.contains(PARAM_SEPARATOR + cacheTag)) {
                    url = url.replace(PARAM_SEPARATOR + cacheTag, EMPTY);
                }
            }
        }
        return url;
    }
}
