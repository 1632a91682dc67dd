package com.cydetec.common.vr.cache.proxy;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Extra path parts whose resources the cache keeps: an extension ("obj") or a part of the path
 * ("at3d"), matched case-insensitively.
 */
public class ProxyConfig {

    private final Set<String> keyParts = new LinkedHashSet<>();

    public ProxyConfig addKeyPart(String part) {
        if (part != null && !part.trim().isEmpty()) {
            keyParts.add(part.trim().toLowerCase());
        }
        return this;
    }

    public Set<String> getKeyParts() {
        return keyParts;
    }

    /**
     * True when the URL's path (query left out) contains one of the parts.
     */
    public boolean matches(String url) {
        if (url == null) {
            return false;
        }
        String path = url.toLowerCase();
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        for (String part : keyParts) {
            if (path.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
