/*
 * Starts FlutterBoost through the shared VDN helper of the same simple name. It then attaches the
 * mall's native-tools and upgrade plugins to the engine that FlutterBoost created. Plugin
 * registration depends on the engine existing, so it must follow the boost initialization.
 */
package com.galdarix.uhome.mall.application.init;

import android.app.Application;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.mall.flutterplugin.NativeToolsPlugin;
import com.galdarix.uhome.mall.upgrade.MallUpgradePlugin;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoostInit implements IUpInit {

    @Override
    public void preInit(Application application) {
    }

    @Override
    public void initialize(Application application) {
        com.galdarix.uhome.uplus.flutter.plugin.vdn.FlutterBoostInit.initFlutterBoost(application);

        // The engine can be null if boost did not create one. In that case neither plugin is
        // registered, and no error is raised.
        FlutterEngine flutterEngine = FlutterBoost.instance().getEngine();
        if (flutterEngine != null) {
            new NativeToolsPlugin().configureFlutterEngine(flutterEngine);
            new MallUpgradePlugin().configureFlutterEngine(flutterEngine);
        }
    }
}
