// Stand-in for the Flutter plugin of the uplus plugin libraries: the Dart side calls every plugin action (those the
// plugin managers register with PluginActionManager) by name on this one MethodChannel, and FlutterPluginModelBase
// hands each call to the Flutter CallMethodHelper under this module id. The app initialises the managers itself
// (UpPluginsInit), so init and release have nothing to do.
package com.galdarix.uhome.uplus.plugin.basecore;

import com.galdarix.uhome.uplus.flutter.plugin.flutterbase.FlutterPluginModelBase;

public class UpPluginsFlutterPlugin extends FlutterPluginModelBase {
    public static final String CHANNEL = "com.galdarix.uhome.uplus.plugin/flutter";

    @Override
    protected String getDownStreamChannelName() {
        return CHANNEL;
    }

    @Override
    protected String getModuleUnid() {
        return "UpPluginsFlutterPlugin";
    }

    @Override
    protected void init() {
    }

    @Override
    protected void release() {
    }
}
