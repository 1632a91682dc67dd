package com.galdarix.uhome.uplus.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the app's live activities once registered with
 * Application.registerActivityLifecycleCallbacks. It knows the resumed (current) activity, whether
 * the app is in the foreground, and whether the main activity is alive, and it can finish them all.
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    private WeakReference<Activity> currentActivity;
    private int startedCount;
    private Class<? extends Activity> mainActivityClass;

    private ActivityLifecycle() {
    }

    private static final class Holder {
        private static final ActivityLifecycle INSTANCE = new ActivityLifecycle();
    }

    public static ActivityLifecycle getInstance() {
        return Holder.INSTANCE;
    }

    public void setMainActivityClass(Class<? extends Activity> mainActivityClass) {
        this.mainActivityClass = mainActivityClass;
    }

    /**
     * The activity most recently resumed that is still alive, or null.
     */
    public synchronized Activity getCurrentActivity() {
        Activity activity = currentActivity == null ? null : currentActivity.get();
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        // Falls back to the newest live activity when the resumed one has gone.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    /**
     * True while at least one activity of the app is started (visible).
     */
    public synchronized boolean isTopApp() {
        return startedCount > 0;
    }

    /**
     * True when an instance of the class given to setMainActivityClass is alive.
     */
    public synchronized boolean isMainActivityExist() {
        if (mainActivityClass == null) {
            return false;
        }
        for (WeakReference<Activity> ref : activities) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing() && mainActivityClass.isInstance(a)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every tracked activity, newest first.
     */
    public void destroyActivities() {
        List<Activity> toFinish = new ArrayList<>();
        synchronized (this) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity a = activities.get(i).get();
                if (a != null) {
                    toFinish.add(a);
                }
            }
            activities.clear();
            currentActivity = null;
        }
        for (Activity a : toFinish) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
    }

    private void remove(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        remove(activity);
        activities.add(new WeakReference<>(activity));
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        remove(activity);
        if (currentActivity != null && currentActivity.get() == activity) {
            currentActivity = null;
        }
    }
}
