// Stand-in for the Flutter embedding: an engine without a Dart VM. It owns the messenger
// (DartExecutor), its plugins (the app's generated registrant adds them as it starts), and tells ActivityAware plugins
// which activity shows it.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final Registry registry = new Registry();
    private Activity activity;

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        GeneratedPluginRegistrant.registerWith(this); // the app's plugins, as the embedding adds them to a new engine
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return registry;
    }

    public Activity getAttachedActivity() {
        return activity;
    }

    /**
     * The real FlutterEngine has no attachToActivity of its own; an activity attaches through the
     * engine's ActivityControlSurface, which also takes a lifecycle.
     */
    public synchronized void attachToActivity(Activity newActivity) {
        if (activity == newActivity) {
            return;
        }
        if (activity != null) {
            detachFromActivity();
        }
        activity = newActivity;
        for (FlutterPlugin plugin : plugins.values()) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(new ActivityPluginBinding(newActivity));
            }
        }
    }

    public synchronized void detachFromActivity() {
        if (activity == null) {
            return;
        }
        activity = null;
        for (FlutterPlugin plugin : plugins.values()) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
    }

    /**
     * Here destroy only detaches the activity and removes the plugins; the real engine also shuts
     * down its Dart VM and renderer.
     */
    public void destroy() {
        detachFromActivity();
        registry.removeAll();
    }

    private class Registry implements PluginRegistry {
        @Override
        public void add(FlutterPlugin plugin) {
            synchronized (FlutterEngine.this) {
                if (plugins.containsKey(plugin.getClass())) {
                    return;
                }
                plugins.put(plugin.getClass(), plugin);
                plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, FlutterEngine.this));
                if (activity != null && plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onAttachedToActivity(new ActivityPluginBinding(activity));
                }
            }
        }

        @Override
        public boolean has(Class<? extends FlutterPlugin> pluginClass) {
            synchronized (FlutterEngine.this) {
                return plugins.containsKey(pluginClass);
            }
        }

        @Override
        public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
            synchronized (FlutterEngine.this) {
                return plugins.get(pluginClass);
            }
        }

        @Override
        public void remove(Class<? extends FlutterPlugin> pluginClass) {
            synchronized (FlutterEngine.this) {
                FlutterPlugin plugin = plugins.remove(pluginClass);
                if (plugin != null) {
                    if (activity != null && plugin instanceof ActivityAware) {
                        ((ActivityAware) plugin).onDetachedFromActivity();
                    }
                    plugin.onDetachedFromEngine(new FlutterPlugin.FlutterPluginBinding(context, FlutterEngine.this));
                }
            }
        }

        @Override
        public void removeAll() {
            synchronized (FlutterEngine.this) {
                for (Class<? extends FlutterPlugin> c : new java.util.ArrayList<>(plugins.keySet())) {
                    remove(c);
                }
            }
        }
    }
}
