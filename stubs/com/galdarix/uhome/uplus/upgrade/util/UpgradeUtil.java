// Stand-in for the maker's upgrade library: version comparison.
package com.galdarix.uhome.uplus.upgrade.util;

public final class UpgradeUtil {
    private UpgradeUtil() {
    }

    /**
     * True when target is a newer dotted version than current ("2.11.0" &lt; "2.12"); missing parts
     * count as 0, non-numbers as 0, and a null target is never newer.
     */
    public static boolean compareVersion(String current, String target) {
        if (target == null || target.trim().isEmpty()) {
            return false;
        }
        String[] c = current == null ? new String[0] : current.trim().split("\\.");
        String[] t = target.trim().split("\\.");
        for (int i = 0; i < Math.max(c.length, t.length); i++) {
            long cv = i < c.length ? number(c[i]) : 0;
            long tv = i < t.length ? number(t[i]) : 0;
            if (tv != cv) {
                return tv > cv;
            }
        }
        return false;
    }

    private static long number(String part) {
        try {
            return Long.parseLong(part.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
