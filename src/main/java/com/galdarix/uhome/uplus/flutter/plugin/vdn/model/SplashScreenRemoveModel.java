package com.galdarix.uhome.uplus.flutter.plugin.vdn.model;

/**
 * When the native splash over the Flutter main page goes: with removeWhenFlutterLaunch, on the
 * "flutter_package_did_launch" broadcast plus flutterDidRenderDelay seconds instead of on the
 * first frame.
 */
public class SplashScreenRemoveModel {
    public boolean removeWhenFlutterLaunch;
    public double flutterDidRenderDelay;
}
