// Stand-in for GrowingIO's autotrack injector (calls its Gradle plugin writes into the app): records the plugin's log lines.
package com.growingio.android.sdk.autotrack.inject;

public final class UtilsInjector {
    private UtilsInjector() {
    }

    public static void log(String tag, String message) {
        ActivityInjector.EVENTS.add("log:" + tag + ":" + message);
    }
}
