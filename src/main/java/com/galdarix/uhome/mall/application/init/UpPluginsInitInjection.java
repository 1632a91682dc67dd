/*
 * Holds the one-time setup shared by the plugin modules and exposes setters for their delegates.
 * initialize uses an atomic flag so that onInit runs only on the first call, while later calls
 * just log. onInit initializes the plugin core, the album app implementation, the picture
 * library's app hook and the system plugins. The instance comes from a lazily loaded holder class.
 */
package com.galdarix.uhome.mall.application.init;

import android.app.Application;

import androidx.annotation.NonNull;

import com.galdarix.uhome.uplus.plugins.UpSystemPluginsInitInjection;
import com.galdarix.uhome.uplus.plugins.album.LuckIAppimpl;
import com.galdarix.uhome.uplus.plugins.core.UpPluginInjection;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.live.UpLivePlugin;
import com.galdarix.uhome.uplus.plugins.live.UpLivePluginDelegate;
import com.galdarix.uhome.uplus.plugins.system.business.CreateShortCutDelegate;
import com.luck.picture.lib.app.PictureAppMaster;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpPluginsInitInjection {



    public static final String VERSION = "2.6.1";

    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static void initialize(Application application) {
        // compareAndSet flips the flag exactly once, so even among concurrent first calls only one
        // thread runs onInit.
        if (initialized.compareAndSet(false, true)) {
            UpPluginsInitInjection.getInstance().onInit(application);
            UpPluginLog.logger().info("UpPluginsInitInjection@{} is initialized.", VERSION);
        } else {
            UpPluginLog.logger().info("UpPluginsInitInjection@{} has already been initialized.", VERSION);
        }

    }


    public static UpPluginsInitInjection getInstance() {
        return UpPluginsInitInjection.Singleton.INSTANCE;
    }


    private void onInit(Application application) {
        UpPluginInjection.initialize(application);
        LuckIAppimpl.initialize(application);
        // LuckIAppimpl is initialized on the line before its instance is handed to
        // PictureAppMaster.
        PictureAppMaster.getInstance().setApp(LuckIAppimpl.getInstance());
        UpSystemPluginsInitInjection.initialize(application);
    }

    public void setLivePluginDelegate(@NonNull UpLivePluginDelegate livePluginDelegate) {
        UpLivePlugin.getInstance().setLivePluginDelegate(livePluginDelegate);
    }

    /**
     * Forwards to UpSystemPluginsInitInjection without checking the flag; UpPluginsInit calls it
     * right after initialize.
     */
    public void setShortCutDelegate(@NonNull CreateShortCutDelegate createShortCutDelegate) {
        UpSystemPluginsInitInjection.getInstance().setDelegate(createShortCutDelegate);
    }

    /**
     * The JVM creates INSTANCE when this holder class is first used, which is the first
     * getInstance call.
     */
    private static class Singleton {
        private static final UpPluginsInitInjection INSTANCE = new UpPluginsInitInjection();
    }
}
