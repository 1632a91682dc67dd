// Stand-in for mPaaS: the app's application logic, created and driven by the host
// QuinoxlessApplication. It is a Context (a ContextWrapper on the host's base context) and
// answers which process it runs in.
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.alipay.mobile.liteprocess.Util;

public class QuinoxlessApplicationLike extends ContextWrapper {
    private Application application;

    public QuinoxlessApplicationLike() {
        super(null);
    }

    /** Called by the host before attachBaseContext. */
    final void attachToHost(Application host, Context base) {
        this.application = host;
        attachBaseContext(base);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void onCreate() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onTerminate() {
    }

    /** Called once the framework has started, which waits for the privacy agreement. */
    public void onMPaaSFrameworkInitFinished() {
    }

    public Application getApplication() {
        return application;
    }

    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        application.registerActivityLifecycleCallbacks(callback);
    }

    public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        application.unregisterActivityLifecycleCallbacks(callback);
    }

    /** The running process's name; the package name when the system does not say. */
    public String getProcessName() {
        String name = Util.getCurrentProcessName();
        return TextUtils.isEmpty(name) ? getPackageName() : name;
    }

    /** True in the process named after the package. */
    public boolean isMainProcess() {
        return TextUtils.equals(getProcessName(), getPackageName());
    }
}
