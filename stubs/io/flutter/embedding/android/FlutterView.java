// Stand-in for the Flutter embedding: the view a Flutter page draws into. Without a Dart VM it
// shows the route of the page it hosts, and reports its first frame once it is laid out.
package io.flutter.embedding.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

public class FlutterView extends FrameLayout {
    private final List<FlutterUiDisplayListener> listeners = new CopyOnWriteArrayList<>();
    private final TextView routeView;
    private FlutterEngine engine;
    private boolean displayed;

    public FlutterView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        routeView = new TextView(context);
        routeView.setTextColor(Color.BLACK);
        routeView.setGravity(Gravity.CENTER);
        addView(routeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows which Flutter page this view hosts. */
    public void setRoute(String route) {
        routeView.setText(route == null ? "" : route);
    }

    public CharSequence getRoute() {
        return routeView.getText();
    }

    public void attachToFlutterEngine(FlutterEngine flutterEngine) {
        this.engine = flutterEngine;
        if (isAttachedToWindow()) {
            post(this::reportFirstFrame);
        }
    }

    public void detachFromFlutterEngine() {
        this.engine = null;
        if (displayed) {
            displayed = false;
            for (FlutterUiDisplayListener l : listeners) {
                l.onFlutterUiNoLongerDisplayed();
            }
        }
    }

    public FlutterEngine getAttachedFlutterEngine() {
        return engine;
    }

    public boolean hasRenderedFirstFrame() {
        return displayed;
    }

    /** A listener added after the first frame is told at once. */
    public void addOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
        listeners.add(listener);
        if (displayed) {
            listener.onFlutterUiDisplayed();
        }
    }

    public void removeOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(this::reportFirstFrame);
    }

    private void reportFirstFrame() {
        if (displayed || engine == null || !isAttachedToWindow()) {
            return;
        }
        displayed = true;
        for (FlutterUiDisplayListener l : listeners) {
            l.onFlutterUiDisplayed();
        }
    }
}
