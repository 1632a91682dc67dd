/*
 * Hooks FlutterBoost into the app. Native routes go to VirtualDomain with their arguments
 * converted to a Bundle, and Flutter routes start a container activity from the top activity. The
 * stored "MainPage" config is served by the getters afterwards.
 */
package com.galdarix.uhome.uplus.flutter.plugin.vdn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.flutter.plugin.vdn.model.FlutterModelData;
import com.galdarix.uhome.uplus.flutter.plugin.vdn.model.SplashScreenRemoveModel;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import java.util.Map;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

/**
 * Sets up FlutterBoost for the app: reads the "MainPage" config, opens Flutter pages in
 * BaseFlutterActivity (or the transparent container) and native pages through VDN.
 */
public final class FlutterBoostInit {

    /**
     * Volatile so the config written by initFlutterBoost is seen by readers on other threads.
     */
    private static volatile FlutterModelData data;

    private FlutterBoostInit() {
    }

    public static void initFlutterBoost(Application application) {
        // Assigned before setup, so the config is in place before any route can reach the delegate
        // installed below.
        data = UpConfigManager.getInstance().optConfigData("MainPage", FlutterModelData.class);
        FlutterBoost.instance().setup(application, new FlutterBoostDelegate() {
            @Override
            public void pushNativeRoute(FlutterBoostRouteOptions options) {
                VdnPluginLog.logger().info("pushNativeRoute {}", options.pageName());
                VirtualDomain.getInstance().goToPage(options.pageName(), toBundle(options.arguments()));
            }

            @Override
            public void pushFlutterRoute(FlutterBoostRouteOptions options) {
                VdnPluginLog.logger().info("pushFlutterRoute {}", options.pageName());
                openFlutterPage(application, options);
            }
        }, engine -> VdnPluginLog.logger().info("flutter engine started"));
    }

    /** The "MainPage" config, or null before initFlutterBoost or without that config. */
    public static FlutterModelData getData() {
        return data;
    }

    public static SplashScreenRemoveModel getSplashScreenRemoveModel() {
        // Copied to a local so the null check and the read use the same value, even if
        // initFlutterBoost runs again meanwhile.
        FlutterModelData d = data;
        return d == null ? null : d.getSplashScreenRemove();
    }

    private static void openFlutterPage(Application application, FlutterBoostRouteOptions options) {
        // Opaque routes get BaseFlutterActivity with an opaque background. Other routes get the
        // translucent container with a transparent background, so the screen below stays visible.
        Class<? extends FlutterBoostActivity> container = options.opaque()
                ? BaseFlutterActivity.class : UpBoostFlutterTranslucentActivity.class;
        FlutterBoostActivity.CachedEngineIntentBuilder builder = new FlutterBoostActivity.CachedEngineIntentBuilder(container)
                .url(options.pageName())
                .urlParams(options.arguments())
                .backgroundMode(options.opaque() ? FlutterActivityLaunchConfigs.BackgroundMode.opaque
                        : FlutterActivityLaunchConfigs.BackgroundMode.transparent);
        if (options.uniqueId() != null) {
            builder.uniqueId(options.uniqueId());
        }
        // FlutterBoost's current activity is tried first, then the lifecycle tracker's, so that
        // when a requestCode is given the result can return to an activity.
        Activity top = FlutterBoost.instance().currentActivity();
        if (top == null) {
            top = ActivityLifecycle.getInstance().getCurrentActivity();
        }
        Context from = top != null ? top : application;
        Intent intent = builder.build(from);
        // With no activity, the application context starts the page, which needs
        // FLAG_ACTIVITY_NEW_TASK; any requestCode is ignored here, since only an activity can
        // receive a result.
        if (top == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            from.startActivity(intent);
        } else if (options.requestCode() > 0) {
            top.startActivityForResult(intent, options.requestCode());
        } else {
            top.startActivity(intent);
        }
    }

    /**
     * Boolean, Integer, Long and Double values keep their types. Any other non-null value, such as
     * a Float or a nested map, is stored as its String.valueOf text, and null values are skipped.
     * A null map gives an empty Bundle.
     */
    private static Bundle toBundle(Map<String, Object> arguments) {
        Bundle bundle = new Bundle();
        if (arguments == null) {
            return bundle;
        }
        for (Map.Entry<String, Object> entry : arguments.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                bundle.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(entry.getKey(), (Double) value);
            } else if (value != null) {
                bundle.putString(entry.getKey(), String.valueOf(value));
            }
        }
        return bundle;
    }
}
