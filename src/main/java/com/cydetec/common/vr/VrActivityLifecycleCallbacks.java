package com.cydetec.common.vr;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cydetec.common.vr.panorama.PanoramaManager;
import com.cydetec.common.vr.view.gyroscope.GyroscopeManager;

/**
 * Feeds the gyroscope to the panorama and gyroscope image views of the activity in front: the
 * sensors run while an activity is resumed and stop when it pauses.
 */
public class VrActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        PanoramaManager.getInstance().registerActivity(activity);
        GyroscopeManager.getInstance().resumeActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        PanoramaManager.getInstance().unregisterActivity(activity);
        GyroscopeManager.getInstance().pauseActivity(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
