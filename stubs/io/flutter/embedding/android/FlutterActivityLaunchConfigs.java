// Stand-in for the Flutter embedding: how a Flutter screen is launched.
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {
    public enum BackgroundMode {
        opaque, transparent
    }

    private FlutterActivityLaunchConfigs() {
    }
}
