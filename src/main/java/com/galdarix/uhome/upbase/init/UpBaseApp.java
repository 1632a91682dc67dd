/*
 * Holds app-wide state such as the client id, scheduler and debug flag, and runs registered
 * starters once, in the app's main process only. Starters are stored by label. init compares the
 * current process name, read from /proc, with the package name. It then installs an Android cache
 * factory in UpCaches and calls each starter in turn, reporting before and after each one through
 * an optional callback. The first starter that returns false ends the run and leaves the app not
 * initialized, so a later init starts again from the first starter. After every starter succeeds,
 * further init calls return true at once.
 */
package com.galdarix.uhome.upbase.init;

import android.app.Application;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.data.UpCache;
import com.galdarix.uhome.upbase.data.UpCacheDroidFactory;
import com.galdarix.uhome.upbase.data.UpCaches;
import com.galdarix.uhome.upbase.rx.UpAndroidScheduler;
import com.galdarix.uhome.upbase.rx.UpScheduler;
import com.galdarix.uhome.upbase.util.AppUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class UpBaseApp
{
  private static final String TAG = UpBaseApp.class.getSimpleName();
  private static final String CACHE_NAME = "base_app";
  private static final String CACHE_KEY_DEBUG = "ck_app_debug";
  public static final String VERSION_2 = "2.4.1";

  private final Application application;
  private final UpScheduler scheduler = new UpAndroidScheduler();
  /**
   * Starters are keyed by their label and run in the map's valueSet order.
   */
  private final UpBaseMap<UpBaseStarter> starterMap = new UpBaseMap<>();
  // 默认为空
  private final AtomicReference<String> clientIdRef = new AtomicReference<>();
  /**
   * Set only after every starter has succeeded, never when a starter fails.
   */
  private final AtomicBoolean initialized = new AtomicBoolean(false);

  public interface InitCallback {
    void onPreInit(String label);
    void onPostInit(String label, boolean result);
  }

  public UpBaseApp(final Application application) {
    this.application = application;
  }

  public boolean isInitialized() {
    return initialized.get();
  }

  public Application getApplication() {
    return application;
  }

  public UpScheduler getScheduler() {
    return scheduler;
  }

  // 获取Application的AppId
  public String getAppId() {
    return AppUtils.getAppId();
  }

  // 获取Application的AppKey
  public String getAppKey() {
    return AppUtils.getAppKey();
  }

  // 获取Application的版本名
  public String getAppVersion() {
    return AppUtils.getVersionName();
  }

  // 获取Application的版本号
  public long getAppVersionCode() {
    // SDK_INT above O_MR1 means API 28 or newer, where the long version code is read; older
    // platforms use the int code.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
      return AppUtils.getLongVersionCode();
    } else {
      return AppUtils.getVersionCode();
    }
  }

  // 获取Application的ClientId
  public String getClientId() {
    return clientIdRef.get();
  }

  // 设置Application的ClientId
  public void setClientId(String clientId) {
    clientIdRef.set(clientId);
  }

  // 获取Application的Cache
  public UpCache getCache() {
    return UpCaches.getInstance().getCache(CACHE_NAME);
  }

  // 获取当前App是否是Debug版本
  public boolean isDebug() {
    // Stored in the cache named by CACHE_NAME, so the flag is read from that cache rather than
    // from the build.
    return getCache().getBoolean(CACHE_KEY_DEBUG, false);
  }

  // 设置当前App是Debug版本
  public void setDebug(boolean debug) {
    getCache().putBoolean(CACHE_KEY_DEBUG, debug);
  }

  /**
   * A null starter or one with a blank label is dropped without notice; the method returns this so
   * calls can be chained.
   */
  public UpBaseApp addStarter(UpBaseStarter starter) {
    if (starter != null) {
      String label = starter.label();
      if (UpBaseHelper.isNotBlank(label)) {
        starterMap.put(label, starter);
      }
    }
    return this;
  }

  public UpBaseApp removeStarter(String label) {
    if (UpBaseHelper.isNotBlank(label)) {
      starterMap.remove(label);
    }
    return this;
  }

  public UpBaseApp removeStarter(UpBaseStarter starter) {
    if (starter != null) {
      String label = starter.label();
      if (UpBaseHelper.isNotBlank(label)) {
        starterMap.remove(label, starter);
      }
    }
    return this;
  }

  public boolean init() {
    return init(null);
  }

  /**
   * Outside the main process nothing runs and false is returned. For example, package "a.b" and
   * process "a.b:push" differ, so ret stays false.
   */
  public boolean init(InitCallback callback) {
    boolean ret = false;
    // 这里需要判断nowProcessName和applicationMame是否相等
    if (UpBaseHelper.equals(application.getPackageName(), getProcessName(Process.myPid()))) {
      ret = tryInit(callback);
    }
    return ret;
  }

  private boolean tryInit(InitCallback callback) {
    if (initialized.get()) {
      Log.i(TAG, "UpBaseApp has already been initialized.");
      return true;
    }

    // The factory is installed before any starter runs, and again on each retry after a failed
    // run.
    UpCacheDroidFactory cacheDroidFactory = new UpCacheDroidFactory(application);
    UpCaches.getInstance().setFactory(cacheDroidFactory);

    for (UpBaseStarter starter : starterMap.valueSet()) {
      invokeOnPreInit(starter, callback);
      boolean result = starter.start(this);
      invokeOnPostInit(starter, result, callback);
      // Later starters are skipped, and earlier starters are not undone; their post-init callbacks
      // have already been sent.
      if (!result) {
        return false;
      }
    }

    initialized.set(true);
    return true;
  }

  /**
   * An exception from the callback is logged and dropped, so a faulty callback cannot stop init.
   */
  private void invokeOnPreInit(UpBaseStarter starter, InitCallback callback) {
    if (callback != null) {
      try {
        callback.onPreInit(starter.label());
      } catch (Exception e) {
        Log.e(TAG, "invokeOnPreInit: " + e.getMessage(), e);
      }
    }
  }

  private void invokeOnPostInit(UpBaseStarter starter, boolean result, InitCallback callback) {
    if (callback != null) {
      try {
        callback.onPostInit(starter.label(), result);
      } catch (Exception e) {
        Log.e(TAG, "invokeOnPostInit: " + e.getMessage(), e);
      }
    }
  }

  // 获取App进程名
  private static String getProcessName(int pid) {
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
      String processName = reader.readLine();
      if (TextUtils.isEmpty(processName)) {
        return null;
      }
      processName = processName.trim();
      if (TextUtils.isEmpty(processName)) {
        return null;
      }
      return processName;
    } catch (Exception e) {
      Log.e(TAG, "getProcessName error. msg: " + e.getMessage());
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (Exception e) {
          Log.e(TAG, "getProcessName error. msg: " + e.getMessage());
        }
      }
    }
    return null;
  }
}
