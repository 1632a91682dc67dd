// Stand-in for FlutterBoost: one shared engine for all Flutter containers, created by setup;
// open() hands a page request to the app's delegate.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoost {
    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private volatile FlutterEngine engine;
    private volatile FlutterBoostDelegate delegate;
    private volatile Activity topContainer;

    public interface Callback {
        void onStart(FlutterEngine engine);
    }

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    /** Creates the shared engine once; the callback gets it to register plugins. */
    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback) {
        this.delegate = delegate;
        boolean created = false;
        synchronized (this) {
            if (engine == null) {
                engine = new FlutterEngine(application);
                created = true;
            }
        }
        if (created && callback != null) {
            callback.onStart(engine);
        }
    }

    /** The shared engine, or null before setup. */
    public FlutterEngine getEngine() {
        return engine;
    }

    public FlutterBoostDelegate getDelegate() {
        return delegate;
    }

    /** The Flutter container on top, if one is showing. */
    public Activity currentActivity() {
        return topContainer;
    }

    public void open(FlutterBoostRouteOptions options) {
        if (delegate == null) {
            throw new IllegalStateException("FlutterBoost.setup has not run");
        }
        delegate.pushFlutterRoute(options);
    }

    /** Called by a container when it comes to the front. */
    public void onContainerShown(Activity activity) {
        topContainer = activity;
    }

    /** Called by a container when it goes away. */
    public void onContainerGone(Activity activity) {
        if (topContainer == activity) {
            topContainer = null;
        }
    }
}
