// Stand-in for the uplus plugin core: string checks.
package com.galdarix.uhome.uplus.plugin.basecore.utils;

public final class StringsUtil {
    private StringsUtil() {
    }

    public static boolean isNullOrBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
