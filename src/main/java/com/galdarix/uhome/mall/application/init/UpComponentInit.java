/*
 * Sets up core shared components. preInit starts logging, hands the context to networking and
 * initializes preferences. initialize reads the debug flag, installs a global RxJava error handler
 * and runs analytics and debug setup on a background thread. The isDebug field links initialize to
 * the background task.
 */
package com.galdarix.uhome.mall.application.init;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.AsyncTask;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.mall.debug.DebugUtils;
import com.galdarix.uhome.uAnalytics.MobEvent;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.net.NetInjection;
import com.galdarix.uhome.uplus.util.UpPreference;

import io.reactivex.plugins.RxJavaPlugins;

public class UpComponentInit implements IUpInit {

    private boolean isDebug;

    @Override
    public void preInit(Application application) {
        // Logging is set up first, before the other components initialized here.
        Log.initialize(application);

        NetInjection.injectContext(application);
        UpPreference.initialize(application);
    }

    @SuppressLint("CheckResult")
    @Override
    public void initialize(Application application) {
        // Set on the calling thread before the task is queued, because setupDebug reads it later
        // from the pool thread.
        isDebug = AppUtils.isDebug();

        // A global handler for errors RxJava cannot deliver; without one, RxJava 2 rethrows them
        // and can crash the app. Here they are only logged.
        RxJavaPlugins.setErrorHandler(e -> Log.logger().error("RxJavaErrorHandler", e));

        // The analytics and debug setup runs on the shared AsyncTask pool, so initialize returns
        // without waiting for it.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Turns off the analytics SDK's exception catching and tags the analytics with the
                // app channel.
                MobEvent.setExceptionCatchEnabled(application, false);
                MobEvent.setChannel(application, AppUtils.getAppChannel());
                setupDebug(application);
            }
        });
    }

    private void setupDebug(Application application) {
        DebugUtils debugUtils = new DebugUtils(application);
        debugUtils.setLogDebug(isDebug);
    }
}
