package com.galdarix.uhome.upbase;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own.
 */
public final class AppContext {
    private static volatile Context context;

    private AppContext() {
    }

    /**
     * Keeps the application context of the given context, so no activity is held.
     */
    public static void initContext(Context ctx) {
        if (ctx == null) {
            return;
        }
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Throws when initContext has not run yet.
     */
    public static void assertContextNull() {
        if (context == null) {
            throw new IllegalStateException("AppContext is not initialized, call AppContext.initContext first.");
        }
    }
}
