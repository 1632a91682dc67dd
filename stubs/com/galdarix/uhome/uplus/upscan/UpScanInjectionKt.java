// Stand-in for the maker's scan library entry (a Kotlin file facade): keeps the app the scanner
// screens run in.
package com.galdarix.uhome.uplus.upscan;

import android.app.Application;

public final class UpScanInjectionKt {
    private static volatile Application application;

    private UpScanInjectionKt() {
    }

    public static void initialize(Application app) {
        application = app;
    }

    /** Null until initialize has run. */
    public static Application getApplication() {
        return application;
    }
}
