// Stand-in for the registrant Flutter's tools generate for the app: adds the Flutter plugins of its Dart packages to
// each engine as the engine starts.
package io.flutter.plugins;

import com.galdarix.uhome.uplus.plugin.basecore.UpPluginsFlutterPlugin;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(FlutterEngine engine) {
        engine.getPlugins().add(new UpPluginsFlutterPlugin());
    }
}
