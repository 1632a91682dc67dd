/*
 * Drives one-time startup of the kit and its modules through a process-wide singleton. Callers run
 * preInitUPlusKitWithPlatform first and lazyInitUPlusKitWithPlatform later, and each phase has its
 * own flag so repeat calls return early. The first phase builds the kit and the step dispatcher,
 * then runs named config steps in a fixed order. The lazy phase reuses those objects, creating
 * them if the first phase never ran, and runs the post-consent steps. The push step runs in
 * whichever phase first sees it allowed, tracked by a shared flag.
 */
package com.galdarix.uhome.mall.baseinit;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.crash.monitor.config.UpCrashManager;
import com.galdarix.uhome.mall.baseinit.config.UPConfigOperator;
import com.galdarix.uhome.mall.privacy.PrivateUtil;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitManager;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UPMConfig;
import com.galdarix.uhome.uplus.kit.upluskit.helper.InitUtils;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.uptrace.UpTraceInjection;
import com.galdarix.uhome.uplus.uptrace.constant.UpTraceEnv;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * UPlusKit的初始化
 */
public class UPInitKitInjection {
    public final static String METADATA_ENV_KEY = "SVR_ENVIRONMENT";

    public final static String ENV_SHENGCHAN = "SHENGCHAN";
    public final static String ENV_YANSHOU = "YANSHOU";
    public final static String APP_MARK = "shopkeeper";
    /**
     * Set only after preInit finishes, so an exception from a config step leaves it false and a
     * later call starts over.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Same guard for the lazy phase, set only after lazyInit finishes.
     */
    private final AtomicBoolean lazyInitialized = new AtomicBoolean(false);

    /**
     * Created by whichever phase runs first and shared by both.
     */
    private UPConfigOperator configCreator;

    private UPlusKit uPlusKit;

    /**
     * 隐私协议模块是否初始化
     */
    private final AtomicBoolean isPrivacyModuleInitialized = new AtomicBoolean(false);

    /**
     * 单例模式
     */
    private static class Singleton {
        /**
         * Holder-class idiom: the instance is created the first time getInstance() touches
         * Singleton, and JVM class initialization makes that creation thread-safe.
         */
        private static final UPInitKitInjection INSTANCE = new UPInitKitInjection();
    }

    private UPInitKitInjection() {
    }

    public static UPInitKitInjection getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * 初始化异常上报模块
     *
     * @param application application
     */
    public void initUpCrash(Application application) {
        // A null application or a debug build skips crash setup entirely.
        if (application == null || InitUtils.isDebugApp(application)) {
            Log.i("UpCrash", "注意: Debug app不会初始化UpCrash.");
            return;
        }

        // The crash manager receives both the package app id and the UPM app id resolved by
        // getUpmConfigAppId().
        String appID = InitUtils.getAppId(application);
        String appEnv = InitUtils.getPackageType(application);
        String product = "test".equals(appEnv) ? "shengchan" : "yanshou";
        Log.i("UpCrash", "initializeUpCrash, appId = " + appID + ", upmAppId = " + getUpmConfigAppId() + ", product:" + product);
        UpCrashManager.INSTANCE.initCrashReportManager(application, appID, getUpmConfigAppId(), "China", product);
    }

    public void initUpTrace(Application application) {
        // Starts at SC and switches to YS for any package type other than "test" or for any debug
        // build, so SC needs a non-debug "test" package.
        UpTraceEnv traceEnv = UpTraceEnv.SC;
        //根据包类型和是否为调试包来区分YS、SC环境
        String packageType = InitUtils.getPackageType(application);
        android.util.Log.i("UpTrace", "initUpTrace, packageType:" + packageType);
        if (!"test".equals(packageType) || InitUtils.isDebugApp(application)) {
            traceEnv = UpTraceEnv.YS;
        }
        String appKey = InitUtils.getAppKey(application);
        String appId = InitUtils.getAppId(application);
        UpTraceInjection.initialize(application, appKey, appId, getUpmConfigAppId(), traceEnv);
        // Tracing is initialized with data collection turned off.
        UpTraceInjection.provideManager().disableDataCollect();
    }

    /**
     * Returns the UPM app id from the "UPM" config entry, and falls back to "shopkeeper" when the
     * entry is missing or its id is null or empty.
     */
    private String getUpmConfigAppId() {
        String appId = APP_MARK;
        UPMConfig upmConfig = UpConfigManager.getInstance().optConfigData("UPM", UPMConfig.class);
        if (upmConfig != null && !TextUtils.isEmpty(upmConfig.getUpmAppId())) {
            appId = upmConfig.getUpmAppId();
        }
        return appId;
    }

    public void initUPStorage(Application application) {
        UpStorageInjection.INSTANCE.initialize(application, "_UPLUS_APP_COMMON_STORAGE_");
    }

    /**
     * Public entry for the first phase; it passes its arguments through unchanged.
     */
    public void preInitUPlusKitWithPlatform(Application application, UPlusKitEnvironment upPlusKitEnvironment, InitKitParam initKitParam) {
        preInitUPlusKit(application, upPlusKitEnvironment, initKitParam);
    }

    public void lazyInitUPlusKitWithPlatform(Application application, UPlusKitEnvironment upPlusKitEnvironment, InitKitParam initKitParam) {
        lazyInitUPlusKit(application, upPlusKitEnvironment, initKitParam);

    }

    /**
     * preInit：预初始化，只执行一次
     *
     * @param application          application
     * @param upPlusKitEnvironment 环境
     * @param initKitParam         参数类
     */
    private void preInitUPlusKit(final Application application, UPlusKitEnvironment upPlusKitEnvironment, final InitKitParam initKitParam) {
        // A null application is rejected before the flag check, so it throws even after a
        // successful initialization.
        if (application == null) {
            throw new IllegalArgumentException("The context cannot be NULL. Abort.");
        }
        // After a successful first run this returns without touching the existing kit or
        // dispatcher.
        if (initialized.get()) {
            return;
        }
        // configCreator must exist before preInit() dispatches steps; any objects from an earlier
        // failed attempt are replaced.
        uPlusKit = new UPlusKitManager(application, upPlusKitEnvironment);
        configCreator = new UPConfigOperator(application, uPlusKit);
        preInit(upPlusKitEnvironment, initKitParam, application);
        initialized.set(true);
    }

    /**
     * lazyInit：延迟初始化，只执行一次
     *
     * @param application          application
     * @param upPlusKitEnvironment 环境
     * @param initKitParam         lazy参数类
     */
    private void lazyInitUPlusKit(final Application application, UPlusKitEnvironment upPlusKitEnvironment, final InitKitParam initKitParam) {
        if (application == null) {
            throw new IllegalArgumentException("The context cannot be NULL. Abort.");
        }
        if (lazyInitialized.get()) {
            return;
        }
        // Reuses the first phase's objects; they are only created here when the lazy phase runs
        // first.
        if (uPlusKit == null) {
            uPlusKit = new UPlusKitManager(application, upPlusKitEnvironment);
        }
        if (configCreator == null) {
            configCreator = new UPConfigOperator(application, uPlusKit);
        }
        lazyInit(upPlusKitEnvironment, initKitParam);
        lazyInitialized.set(true);
    }

    /**
     * preInit：按顺序执行各模块的初始化配置
     */
    private void preInit(UPlusKitEnvironment upPlusKitEnvironment, InitKitParam initKitParam, Application application) {
        // Steps run in this order, each looked up by name in the dispatcher; a name missing from
        // its map is skipped without error.
        configCreator.execute("config_log", upPlusKitEnvironment, initKitParam);
        configCreator.execute("config_crash_upload", upPlusKitEnvironment, initKitParam);
        configCreator.execute("config_storage", upPlusKitEnvironment, initKitParam);
        configCreator.execute("config_cloud", upPlusKitEnvironment, initKitParam);

        configCreator.execute("config_event_trace", upPlusKitEnvironment, initKitParam);
        configCreator.execute("config_user_domain", upPlusKitEnvironment, initKitParam);

        configCreator.execute("config_resource", upPlusKitEnvironment, initKitParam);
        configCreator.execute("config_vdn", upPlusKitEnvironment, initKitParam);
        configCreator.execute("config_page_trace", upPlusKitEnvironment, initKitParam);
        //只有用户同意隐私协议,才初始化push,不同意不初始化
        if (PrivateUtil.getInstance().isUserAcceptPrivate(application)) {
            configCreator.execute("config_push", upPlusKitEnvironment, initKitParam);
            // Marks push as done so lazyInit does not run it a second time.
            isPrivacyModuleInitialized.set(true);
            Log.e("UpInitKitInjection", "UPInitKitInjection preInit do push init!");
        }
        configCreator.execute("config_upgrade", upPlusKitEnvironment, initKitParam);

        configCreator.execute("upluskit_common_config", upPlusKitEnvironment, initKitParam);

        // Runs last; it registers the user-session listener and applies log settings.
        configCreator.execute("config_finish", upPlusKitEnvironment, initKitParam);
    }

    /**
     * lazyInit：补做未完成的push初始化，并执行隐私协议同意后的配置
     *
     * @param environment  upPlusKitEnvironment
     * @param initKitParam lazy参数类
     */
    private void lazyInit(UPlusKitEnvironment environment, InitKitParam initKitParam) {
        // Push runs here only when preInit skipped it, either because consent was not yet given or
        // because preInit never ran.
        if (!isPrivacyModuleInitialized.get()) {
            configCreator.execute("config_push", environment, initKitParam);
            Log.e("UpInitKitInjection", "UPInitKitInjection lazyInit do push init!");
        }
        // Runs on the single allowed lazy pass whether or not push ran here.
        configCreator.execute("upluskit_privacy_agree_config", environment, initKitParam);
    }
}
