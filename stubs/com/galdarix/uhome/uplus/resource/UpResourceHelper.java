// Stand-in for the maker's resource library: text checks.
package com.galdarix.uhome.uplus.resource;

public final class UpResourceHelper {
    private UpResourceHelper() {
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}
