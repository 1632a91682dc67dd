// Stand-in for the Flutter embedding: told when a Flutter view shows its first frame and when it
// stops showing Flutter UI.
package io.flutter.embedding.engine.renderer;

public interface FlutterUiDisplayListener {
    void onFlutterUiDisplayed();

    void onFlutterUiNoLongerDisplayed();
}
