// Stand-in for the maker's album plugin: gives the picture library the app's context.
package com.galdarix.uhome.uplus.plugins.album;

import android.app.Application;
import android.content.Context;

import com.luck.picture.lib.app.IApp;

public final class LuckIAppimpl implements IApp {
    private static final LuckIAppimpl INSTANCE = new LuckIAppimpl();

    private volatile Application application;

    private LuckIAppimpl() {
    }

    public static void initialize(Application app) {
        INSTANCE.application = app;
    }

    public static LuckIAppimpl getInstance() {
        return INSTANCE;
    }

    @Override
    public Context getAppContext() {
        return application;
    }
}
