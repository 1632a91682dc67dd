package com.cydetec.common.vr.cache;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Default limits of the cache: which WebView request headers are passed on to the network, and
 * which file types are cached without the cache tag in their URL.
 */
public class ProxyDefaults {

    private static final List<String> HEADER_NAMES = Collections.unmodifiableList(Arrays.asList(
            "User-Agent", "Referer", "Accept", "Accept-Language", "Origin"));

    private static final List<String> FILE_TYPES = Collections.unmodifiableList(Arrays.asList(
            "jpg", "jpeg", "png", "webp", "gif", "js", "css", "json", "woff", "woff2", "ttf"));

    public static List<String> getHeaderNames() {
        return HEADER_NAMES;
    }

    public static List<String> getFileTypes() {
        return FILE_TYPES;
    }
}
