/*
 * Starts the UPlusKit platform in two phases and wires app-wide hooks around it. preInit builds
 * the InitKitParam kept in the param field and pre-initializes the kit with the environment
 * derived from the server setting. It then registers a process lifecycle observer, a
 * cache-cleaning manager for downloaded resources and a cap on total log size. initialize later
 * runs the kit's lazy init with the same param and environment, then configures push with the main
 * activity and the tab URLs read from configuration.
 */
package com.galdarix.uhome.mall.application.init;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.mall.baseinit.UPInitKitInjection;
import com.galdarix.uhome.mall.main.MainActivity;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplus.cachemanage.CacheManageUtil;
import com.galdarix.uhome.uplus.cachemanage.CleanCacheHelper;
import com.galdarix.uhome.uplus.cachemanage.ICleanCacheCallBack;
import com.galdarix.uhome.uplus.cachemanage.ICleanCacheManager;
import com.galdarix.uhome.uplus.config.ServerEnv;
import com.galdarix.uhome.uplus.flutter.plugin.vdn.model.FlutterModelData;
import com.galdarix.uhome.uplus.flutter.plugin.vdn.model.TabUrlItemModel;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceResultCallback;
import com.galdarix.uhome.uplus.resource.domain.UpPreloadResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uppush.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpKitInit implements IUpInit {

    private static final String TAG = "UpKitInit";

    /**
     * Shared by the two phases: set in preInit and reused by initialize, so the lazy init sees the
     * same update interval as the pre-init.
     */
    private InitKitParam param;

    @Override
    public void preInit(Application application) {
        param = new InitKitParam();
        // Gray mode passes -1; otherwise 10 * 60 * 1000 = 600000 is passed as the resource update
        // interval.
        param.setUpResourceUpdateInterval(AppUtils.isGrayMode() ? -1 : 10 * 60 * 1000);
        UPInitKitInjection.getInstance().preInitUPlusKitWithPlatform(application, getKitEnvironment(), param);
        observeAppLifecycle();
        initUpResourceCache();
        initLog();
    }

    @Override
    public void initialize(Application application) {
        // If preInit has not run, param is still null and a default InitKitParam is created, so
        // the update interval set in preInit is absent in that case.
        if (null == param) {
            param = new InitKitParam();
        }
        UPInitKitInjection.getInstance().lazyInitUPlusKitWithPlatform(application, getKitEnvironment(), param);
        // Push setup comes after the kit's lazy init and reads the MainPage config through
        // UpConfigManager.
        setupPush();
    }


    private UPlusKitEnvironment getKitEnvironment() {
        ServerEnv serverEnv = AppUtils.getServerEnv();
        UPlusKitEnvironment environment;
        // Each of the four listed ServerEnv values maps to the kit environment of the same suffix;
        // any other value falls through to UNKNOWN.
        switch (serverEnv) {
            case EV_SC:
                environment = UPlusKitEnvironment.SC;
                break;
            case EV_YS:
                environment = UPlusKitEnvironment.YS;
                break;
            case EV_LT:
                environment = UPlusKitEnvironment.LT;
                break;
            case EV_YZ:
                environment = UPlusKitEnvironment.YZ;
                break;
            default:
                environment = UPlusKitEnvironment.UNKNOWN;
                break;
        }
        return environment;
    }

    private void setupPush() {
        Settings.getInstance().setMainActivityClass(MainActivity.class);

        List<String> tabUrlList = new ArrayList<>();
        FlutterModelData flutterModelData = UpConfigManager.getInstance().optConfigData("MainPage", FlutterModelData.class);
        // A missing config, a missing tab array or an empty array leaves tabUrlList empty, so push
        // receives a zero-length array.
        if (null != flutterModelData && null != flutterModelData.getTabUrlArray() && flutterModelData.getTabUrlArray().size() > 0) {
            for (TabUrlItemModel tabUrlItemModel : flutterModelData.getTabUrlArray()) {
                // Null entries are skipped: an array of three items with one null yields two URLs,
                // kept in array order.
                if (tabUrlItemModel == null) {
                    continue;
                }
                tabUrlList.add(tabUrlItemModel.getTabUrl());
            }
        }

        Settings.getInstance().setMainActivityVDNUrl(tabUrlList.toArray(new String[0]));

    }

    private void initUpResourceCache() {
        CleanCacheHelper.getInstance().registerCacheManager(new ICleanCacheManager() {
            @Override
            public long getCacheFileSize() {
                String path = UpResourceInjection.provideManager().getPathByType(UpResourceType.API_CLOUD);
                // Cuts off the last path segment so the size covers the parent folder of the
                // API_CLOUD resource path; for example a/b/c becomes a/b.
                path = path.substring(0, path.lastIndexOf('/'));
                return CacheManageUtil.getFolderSize(new File(path));
            }

            @Override
            public void cleanCacheFile(ICleanCacheCallBack callBack) {
                // An empty list is handed to cleanLocalData.
                ArrayList<UpPreloadResourceInfo> list = new ArrayList<>();
                UpResourceInjection.provideManager().cleanLocalData(list, new UpResourceResultCallback<Void>() {
                    @Override
                    public void onResult(@NonNull UpResourceResult<Void> result) {
                        Log.logger().warn("upresouce clean result :" + result);
                        // The caller is told the clean has finished whatever the result holds; the
                        // result itself is only logged.
                        callBack.onCleanCacheFinish();
                    }
                });
            }
        });
    }

    private void initLog() {
        // 200 * 1024 * 1024 = 209715200; the L suffix makes the argument a long.
        UpLoggerInjection.provideManager().getUpLogSettings().setTotalLogSize(200 * 1024 * 1024L);
    }

    private void observeAppLifecycle() {
        // ProcessLifecycleOwner reports events for the whole app process rather than for a single
        // activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleEventObserver() {

            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (Lifecycle.Event.ON_CREATE == event) {
                    android.util.Log.d(TAG, "observeAppLifecycle: app onCreate");
                }

                if (Lifecycle.Event.ON_START == event) {
                    android.util.Log.d(TAG, "UpMainLifecycle: app onStart");
                    // Each time the app process moves to started, the user domain is asked to
                    // check and refresh its token; every other event here is only logged.
                    UpUserDomainInjection.provideUserDomain().applicationWillEnterForegroundCheckRefreshToken();
                }

                if (Lifecycle.Event.ON_RESUME == event) {
                    android.util.Log.d(TAG, "observeAppLifecycle: app onResume");
                }

                if (Lifecycle.Event.ON_PAUSE == event) {
                    android.util.Log.d(TAG, "observeAppLifecycle: app onPause");
                }

                if (Lifecycle.Event.ON_STOP == event) {
                    android.util.Log.d(TAG, "UpMainLifecycle: app onStop");
                }
            }
        });
    }

}
