// Stand-in for mPaaS's host Application (named in the manifest): creates the ApplicationLike
// named by the meta-data "mpaas.quinoxless.extern.application", forwards the application calls
// to it, and finishes the framework start (onMPaaSFrameworkInitFinished) once the user has agreed
// to the privacy policy: at once when already agreed, else on QuinoxlessPrivacyUtil's broadcast.
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class QuinoxlessApplication extends Application {
    public static final String META_EXTERN_APPLICATION = "mpaas.quinoxless.extern.application";

    private QuinoxlessApplicationLike applicationLike;
    private boolean frameworkStarted;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        applicationLike = createApplicationLike(base);
        applicationLike.attachToHost(this, base);
    }

    private static QuinoxlessApplicationLike createApplicationLike(Context base) {
        String className;
        try {
            ApplicationInfo info = base.getPackageManager()
                    .getApplicationInfo(base.getPackageName(), PackageManager.GET_META_DATA);
            className = info.metaData == null ? null : info.metaData.getString(META_EXTERN_APPLICATION);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (className == null) {
            throw new IllegalStateException("meta-data " + META_EXTERN_APPLICATION + " is missing");
        }
        try {
            return (QuinoxlessApplicationLike) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }

    public QuinoxlessApplicationLike getApplicationLike() {
        return applicationLike;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationLike.onCreate();
        if (!applicationLike.isMainProcess()) {
            return;
        }
        if (QuinoxlessPrivacyUtil.isUserAgreed(this)) {
            new Handler(Looper.getMainLooper()).post(this::finishFrameworkStart);
        } else {
            LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                    new Handler(Looper.getMainLooper()).post(QuinoxlessApplication.this::finishFrameworkStart);
                }
            }, new IntentFilter(QuinoxlessPrivacyUtil.ACTION_PRIVACY_AGREED));
        }
    }

    private void finishFrameworkStart() {
        if (!frameworkStarted) {
            frameworkStarted = true;
            applicationLike.onMPaaSFrameworkInitFinished();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applicationLike.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        return applicationLike != null ? applicationLike.getResources() : super.getResources();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        applicationLike.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        applicationLike.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        applicationLike.onTerminate();
        super.onTerminate();
    }
}
