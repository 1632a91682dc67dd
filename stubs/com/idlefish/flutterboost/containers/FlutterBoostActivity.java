// Stand-in for FlutterBoost's Flutter container: an Activity that shows a FlutterView for its
// page URL (read when it appears) on the shared engine (or its own engine when FlutterBoost was
// not set up), calls configureFlutterEngine, attaches the engine's ActivityAware plugins, and
// closes on Back.
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;

import com.idlefish.flutterboost.FlutterBoost;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

/**
 * Unlike FlutterBoost's container, which extends Flutter's FlutterActivity, this stub is a plain
 * Activity that builds and attaches its own FlutterView. It also keeps the Activity's default
 * Back, which just finishes the screen, while FlutterBoost hands Back to the Flutter side and lets
 * the Dart page stack decide.
 */
public class FlutterBoostActivity extends Activity implements FlutterUiDisplayListener {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_URL_PARAM = "url_param";
    public static final String EXTRA_UNIQUE_ID = "unique_id";
    public static final String EXTRA_BACKGROUND_MODE = "background_mode";
    private static final String TAG = "FlutterBoostActivity";

    private FlutterEngine flutterEngine;
    private FlutterView flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTransparent()) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        flutterEngine = FlutterBoost.instance().getEngine();
        // With no FlutterBoost engine, this stub makes a fresh engine for this one screen.
        // FlutterBoost's container instead looks its engine up in Flutter's engine cache and does
        // not create one there.
        if (flutterEngine == null) {
            Log.w(TAG, "FlutterBoost is not set up, using an engine of this screen");
            flutterEngine = new FlutterEngine(this);
        }
        configureFlutterEngine(flutterEngine);
        flutterView = new FlutterView(this);
        flutterView.addOnFirstFrameRenderedListener(this);
        flutterView.attachToFlutterEngine(flutterEngine);
        setContentView(flutterView);
        flutterEngine.attachToActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Like FlutterBoost, the page url is read when the container appears, after onCreate.
        flutterView.setRoute(getUrl());
        flutterEngine.attachToActivity(this);
        FlutterBoost.instance().onContainerShown(this);
    }

    @Override
    protected void onDestroy() {
        FlutterBoost.instance().onContainerGone(this);
        if (flutterView != null) {
            flutterView.detachFromFlutterEngine();
        }
        if (flutterEngine != null && flutterEngine.getAttachedActivity() == this) {
            flutterEngine.detachFromActivity();
        }
        super.onDestroy();
    }

    /** Hook to register channels on the engine before the page shows. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /** The Flutter page this container shows. */
    public String getUrl() {
        return getIntent() == null ? null : getIntent().getStringExtra(EXTRA_URL);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getUrlParams() {
        Serializable params = getIntent() == null ? null : getIntent().getSerializableExtra(EXTRA_URL_PARAM);
        return params instanceof Map ? (Map<String, Object>) params : new HashMap<>();
    }

    public String getUniqueId() {
        String id = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_UNIQUE_ID);
        return id != null ? id : Integer.toHexString(System.identityHashCode(this));
    }

    private boolean isTransparent() {
        return getIntent() != null && FlutterActivityLaunchConfigs.BackgroundMode.transparent.name()
                .equals(getIntent().getStringExtra(EXTRA_BACKGROUND_MODE));
    }

    @Override
    public void onFlutterUiDisplayed() {
        Log.d(TAG, "first frame of " + getUrl());
    }

    @Override
    public void onFlutterUiNoLongerDisplayed() {
        Log.d(TAG, "no longer showing " + getUrl());
    }

    public static class CachedEngineIntentBuilder {
        private final Class<? extends FlutterBoostActivity> activityClass;
        private String url;
        private HashMap<String, Object> urlParams;
        private String uniqueId;
        private String backgroundMode = FlutterActivityLaunchConfigs.BackgroundMode.opaque.name();

        public CachedEngineIntentBuilder(Class<? extends FlutterBoostActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public CachedEngineIntentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public CachedEngineIntentBuilder urlParams(Map<String, Object> params) {
            this.urlParams = params == null ? null : new HashMap<>(params);
            return this;
        }

        public CachedEngineIntentBuilder uniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public CachedEngineIntentBuilder backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode mode) {
            this.backgroundMode = mode.name();
            return this;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, activityClass)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_BACKGROUND_MODE, backgroundMode);
            if (urlParams != null) {
                intent.putExtra(EXTRA_URL_PARAM, urlParams);
            }
            if (uniqueId != null) {
                intent.putExtra(EXTRA_UNIQUE_ID, uniqueId);
            }
            return intent;
        }
    }
}
