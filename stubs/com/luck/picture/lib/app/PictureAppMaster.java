// Stand-in for PictureSelector's app holder: the app hook the picture screens read their
// context from.
package com.luck.picture.lib.app;

import android.content.Context;

public final class PictureAppMaster implements IApp {
    private static final PictureAppMaster INSTANCE = new PictureAppMaster();

    private volatile IApp app;

    private PictureAppMaster() {
    }

    public static PictureAppMaster getInstance() {
        return INSTANCE;
    }

    public void setApp(IApp app) {
        this.app = app;
    }

    public IApp getApp() {
        return app;
    }

    @Override
    public Context getAppContext() {
        return app == null ? null : app.getAppContext();
    }
}
