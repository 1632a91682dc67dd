// Stand-in for the VDN (virtual domain navigation) library: runs each address through the
// registered logic patches, then opens the screen it names. The routes come from the UpConfig
// object "Vdn": "pages" maps an address (without query) to an activity class, "flutterActivity"
// opens flutter:// addresses, "webActivity" (with its "webUrlExtra") opens other web addresses;
// anything else goes out as an ACTION_VIEW intent. Without the default launchers only "pages" open.
package com.galdarix.uhome.vdn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upconfig.UpConfigManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class VirtualDomain {
    public static final String KEY_VDN_BUNDLE = "com.galdarix.uhome.vdn.KEY_VDN_BUNDLE";
    public static final String KEY_FLUTTER_VDN_PATH = "com.galdarix.uhome.vdn.KEY_FLUTTER_VDN_PATH";
    public static final String KEY_VDN_URL = "com.galdarix.uhome.vdn.KEY_VDN_URL";
    private static final String KEY_REQUEST_ID = "com.galdarix.uhome.vdn.KEY_REQUEST_ID";
    private static final String TAG = "UpVdn";
    private static final VirtualDomain INSTANCE = new VirtualDomain();

    private final Settings settings = new Settings();
    private final Map<Integer, ResultCallback> pendingResults = new HashMap<>();
    private final AtomicInteger requestIds = new AtomicInteger();
    private volatile Context context;
    private volatile WeakReference<Activity> topActivity = new WeakReference<>(null);

    public interface ResultCallback {
        void onResult(Bundle result);
    }

    public static VirtualDomain getInstance() {
        return INSTANCE;
    }

    /** The parameters a page was opened with. */
    public static Bundle getPageParameter(Intent intent) {
        Bundle bundle = intent == null ? null : intent.getBundleExtra(KEY_VDN_BUNDLE);
        return bundle == null ? new Bundle() : bundle;
    }

    /** Binds to the app (a new one replaces the last): screens open from its top activity, and results are tracked. */
    public synchronized void initialize(Application application) {
        if (context == application) {
            return;
        }
        context = application;
        topActivity = new WeakReference<>(null);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                deliverResult(activity);
            }
        });
    }

    public Settings getSettings() {
        return settings;
    }

    public boolean goToPage(String url) {
        return goToPage(url, null);
    }

    /** @return false when the address is empty or a patch stopped it, or nothing could open it */
    public boolean goToPage(String url, Bundle params) {
        return open(url, params, null);
    }

    /** Opens the page; the callback gets the page's result extras when it closes. */
    public boolean goToPageForResult(String url, ResultCallback callback) {
        return open(url, null, callback);
    }

    private boolean open(String url, Bundle params, ResultCallback callback) {
        if (url == null || url.trim().isEmpty()) {
            Log.w(TAG, "empty url");
            return false;
        }
        Page page = new Page(url.trim(), params);
        for (LogicPatch patch : settings.patches) {
            if (patch.isNeedPatch(page) && !patch.patch(page)) {
                Log.i(TAG, "navigation to " + url + " stopped by " + patch.getName());
                return false;
            }
        }
        Intent intent = buildIntent(page);
        if (intent == null) {
            Log.w(TAG, "no screen for " + page.getUrl());
            return false;
        }
        if (callback != null) {
            int id = requestIds.incrementAndGet();
            intent.putExtra(KEY_REQUEST_ID, id);
            synchronized (pendingResults) {
                pendingResults.put(id, callback);
            }
        }
        Context from = topActivity.get();
        if (from == null || ((Activity) from).isFinishing()) {
            from = context != null ? context : AppContext.getContext();
            if (from == null) {
                Log.w(TAG, "VirtualDomain is not initialized");
                return false;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            from.startActivity(intent);
            Log.i(TAG, "goToPage " + page.getUrl() + " -> " + intent.getComponent());
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "goToPage " + page.getUrl() + " failed", e);
            return false;
        }
    }

    private Intent buildIntent(Page page) {
        Context ctx = context != null ? context : AppContext.getContext();
        Uri uri = page.getUri();
        String noQuery = page.getUrl().split("[?#]", 2)[0];
        Routes routes = UpConfigManager.getInstance().optConfigData("Vdn", Routes.class);
        if (routes == null) {
            routes = new Routes();
        }
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        Intent intent;
        if (routes.pages != null && routes.pages.containsKey(noQuery)) {
            intent = new Intent().setClassName(ctx, routes.pages.get(noQuery));
        } else if (settings.removeDefaultLauncher) {
            return null;
        } else if ("flutter".equals(scheme) && routes.flutterActivity != null) {
            intent = new Intent().setClassName(ctx, routes.flutterActivity);
            intent.putExtra(KEY_FLUTTER_VDN_PATH, noQuery);
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        } else if (("http".equals(scheme) || "https".equals(scheme)) && routes.webActivity != null) {
            intent = new Intent().setClassName(ctx, routes.webActivity);
            intent.putExtra(routes.webUrlExtra == null ? "url" : routes.webUrlExtra, page.getUrl());
        } else if (!scheme.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        } else {
            return null;
        }
        Bundle bundle = new Bundle(page.getParams());
        for (String name : uri.getQueryParameterNames()) {
            bundle.putString(name, uri.getQueryParameter(name));
        }
        intent.putExtra(KEY_VDN_BUNDLE, bundle);
        intent.putExtra(KEY_VDN_URL, page.getUrl());
        return intent;
    }

    private void deliverResult(Activity activity) {
        int id = activity.getIntent() == null ? 0 : activity.getIntent().getIntExtra(KEY_REQUEST_ID, 0);
        if (id == 0 || !activity.isFinishing()) {
            return;
        }
        ResultCallback callback;
        synchronized (pendingResults) {
            callback = pendingResults.remove(id);
        }
        if (callback != null) {
            callback.onResult(resultOf(activity));
        }
    }

    /** The extras the closing activity passed to setResult, read from the activity itself. */
    private static Bundle resultOf(Activity activity) {
        Bundle result = new Bundle();
        try {
            Field data = Activity.class.getDeclaredField("mResultData");
            data.setAccessible(true);
            Intent intent = (Intent) data.get(activity);
            if (intent != null && intent.getExtras() != null) {
                result.putAll(intent.getExtras());
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "page result not readable: " + e);
        }
        return result;
    }

    /** The routes read from the "Vdn" config. */
    static class Routes {
        Map<String, String> pages;
        String flutterActivity;
        String webActivity;
        String webUrlExtra;
    }

    public static class Settings {
        private final List<LogicPatch> patches = new CopyOnWriteArrayList<>();
        private volatile boolean removeDefaultLauncher;

        /** Patches run in the order registered; registering one again moves it to the end. */
        public void registerLogicPatch(LogicPatch patch) {
            if (patch != null) {
                patches.remove(patch);
                patches.add(patch);
            }
        }

        public void unregisterLogicPatch(LogicPatch patch) {
            patches.remove(patch);
        }

        public List<LogicPatch> getLogicPatches() {
            return patches;
        }

        public void setRemoveDefaultLauncher(boolean remove) {
            this.removeDefaultLauncher = remove;
        }

        public boolean isRemoveDefaultLauncher() {
            return removeDefaultLauncher;
        }
    }
}
