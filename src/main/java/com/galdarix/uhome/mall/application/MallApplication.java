/*
 * Acts as the application entry and splits start-up by process. In the main process,
 * attachBaseContext sets up config, storage, crash reporting and tracing, then onCreate runs
 * AndroidX start-up, the trace channel, H5 switches, activity tracking, context setup, component
 * pre-init, the privacy gate, signature and root checks and push handling. Full component and RS
 * SDK initialization waits for privacy consent, either at once or through a callback stored on
 * PrivateUtil. Other processes only get a per-process WebView data directory, and the VR process
 * also gets context and RS SDK setup. getResources is overridden to keep the font scale at its
 * default.
 */
package com.galdarix.uhome.mall.application;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.emoji2.text.EmojiCompatInitializer;
import androidx.lifecycle.ProcessLifecycleInitializer;

import com.alipay.mobile.framework.quinoxless.QuinoxlessApplicationLike;
import com.alipay.mobile.framework.quinoxless.QuinoxlessPrivacyUtil;
import com.alipay.mobile.nebulaappproxy.api.config.H5PresetDefaultConfig;
import com.galdarix.uhome.mall.application.init.RSSdkInit;
import com.galdarix.uhome.mall.baseinit.UPInitKitInjection;
import com.galdarix.uhome.mall.debug.DebugUtils;
import com.galdarix.uhome.mall.main.MainActivity;
import com.galdarix.uhome.mall.main.R;
import com.galdarix.uhome.mall.privacy.PrivateUtil;
import com.galdarix.uhome.mall.push.PushDelegate;
import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.upgrowingiotrace.impl.GrowingIOChannel;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.uplus.uptrace.UpTraceInjection;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.uplus.util.SignCheck;
import com.galdarix.uhome.uplus.util.SuCheck;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MallApplication extends QuinoxlessApplicationLike {


    private static final String TAG = "MallApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        if(isMainProcess()) {
            //androidx  startup initialize
            initAndroidXStartUp();
            // 初始化事件埋点渠道
            initEventTraceChannel();
            // 尽可能早的进行初始化
            initFirstNeed();
            // 注册Activity生命周期
            registerActivityLifecycleCallbacks();
            AppContext.initContext(this);
            // 预初始化业务组件
            InitHelper.preInit(this.getApplication());
            // 检查是否完成隐私协议授权
            checkPrivacy();
            // Both checks run on the computation scheduler and report on the main thread, so
            // onCreate returns without waiting for them.
            signCheck();
            suCheck();
            //推送业务解耦
            dealPushBiz();
        }
        else {
            // Non-main processes other than the VR one get nothing in onCreate beyond the super
            // call.
            if (RSSdkInit.isVrProcess(this.getApplication())) {
                AppContext.initContext(this); // the app's switches (debug) are read from its storage here too
                // AR模块初始化
                RSSdkInit.initialize(this.getApplication());
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so config, storage, crash and trace are ready
        // before onCreate's steps. For example, initPreView and checkConfigDebug both read or
        // write storage.
        if(isMainProcess()) {
            // 初始化配置文件
            UpConfigManager.getInstance().init(this);
            // 初始化存储组件
            initUpStorage();
            //初始化Crash组件
            initUpCrash();
            // 初始化事件埋点
            initializeUpTrace();
        } else {
            // Must run before any WebView is created in this process, which is why it sits in
            // attachBaseContext rather than onCreate.
            setDataDirectorySuffix();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 禁止字体大小的变化影响app
        getResources();
        super.onConfigurationChanged(newConfig);
    }

    // 表示SDK初始化结束的回调
    @Override
    public void onMPaaSFrameworkInitFinished() {
        // 执行初始化mpaas隐私相关逻辑
        PrivateUtil.getInstance().onMpaasFrameWorkInit();
    }

    /**
     * 禁止字体大小的变化影响app
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any font scale other than 1, such as 1.3 from system settings, is replaced.
        // setToDefaults resets the whole Configuration, not only fontScale, and
        // updateConfiguration applies it to these resources.
        if (resources.getConfiguration().fontScale != 1) {//非默认值
            Configuration configuration = new Configuration();
            configuration.setToDefaults();//设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * 注册Activity生命周期
     */
    private void registerActivityLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(ActivityLifecycle.getInstance());
        ActivityLifecycle.getInstance().setMainActivityClass(MainActivity.class);
    }

    private static void initFirstNeed() {
        // 改为请求到时候才创建WebView
        H5PresetDefaultConfig.mSwitchMap.put("mp_h5_uc_not_pre_create_webview", "YES");
        // 设置支持使用硬件加速
        H5PresetDefaultConfig.mSwitchMap.put("h5_ucCommonSetupConfig", "{\"OPTION_VIDEO_HARDWARE_ACCELERATED\":\"true\"}");
    }

    private void checkPrivacy() {
        // Consent not yet given: a callback is registered so that component init, RS SDK init and
        // writing the preview flag run later from startMallInit, once PrivateUtil decides the user
        // has agreed.
        if (!PrivateUtil.getInstance().isUserAcceptPrivate(getApplicationContext())) {
            PrivateUtil.getInstance().setPrivacyCallBack(new PrivateUtil.MpaasPrivacyCallBack() {
                @Override
                public boolean isMpaasUserAgree() {
                    return QuinoxlessPrivacyUtil.isUserAgreed(MallApplication.this);
                }

                @Override
                public void sendPrivacyAgreeBroadCast() {
                    QuinoxlessPrivacyUtil.sendPrivacyAgreedBroadcast(MallApplication.this);
                }

                @Override
                public void startMallInit() {
                    InitHelper.init(MallApplication.this.getApplication());
                    RSSdkInit.initialize(MallApplication.this.getApplication());
                    initPreView();
                }
            });
        } else {
            // Consent already given: the same three steps run now, and the saved debug mode is
            // restored as well.
            InitHelper.init(this.getApplication());
            RSSdkInit.initialize(this.getApplication());

            initPreView();
            checkConfigDebug();
        }
    }

    private static final String ENV_PREVIEW_KEY = "ENV_PREVIEW";

    /**
     * 检查app签名正确性方法
     */
    public void signCheck() {
        // The verification runs on the computation scheduler. On the main thread, a false result
        // shows a toast, destroys the tracked activities and ends the process with System.exit(0).
        // An error thrown by the check is only logged, and the app keeps running.
        Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            SignCheck sign = new SignCheck(this);
            e.onNext(sign.isSignVerify());
            e.onComplete();
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (!result) {
                        new MToast(this, R.string.main_sign_not_illegal);
                        Log.w(TAG, "warning 签名不合法");
                        ActivityLifecycle.getInstance().destroyActivities();
                        System.exit(0);
                    }
                }, throwable -> Log.e(TAG, "检查签名失败" + throwable));

    }

    /**
     * root环境检查
     */
    public void suCheck() {
        Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            // Emits true only when no root check was recorded before and su is available. A true
            // result only warns with a log line and a toast; the app keeps running.
            e.onNext((!SuCheck.isSuChecked() && SuCheck.isSuEnable()));
            e.onComplete();
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result) {
                        Log.w(TAG, "设备已经root");
                        new MToast(this, R.string.toast_system_is_not_safe);
                    }
                }, throwable -> Log.e(TAG, "检查root失败=" + throwable));
    }

    /**
     * 写入是否是le环境 key ENV_PREVIEW(true:le环境，false:正式环境)
     */
    private void initPreView() {
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // getInt returns 0 when the key is absent, so only a meta-data value of exactly 1
            // marks the preview environment; any other value stores false.
            int isPreView = bundle.getInt(ENV_PREVIEW_KEY);
            Log.i("MallApplication", "getPreViewEnv value: " + isPreView);
            //是否是 le环境
            boolean isPreViewEnv = 1 == isPreView;
            UpStorageInjection.INSTANCE.getStorage().putBooleanValue("isPreViewEnv", isPreViewEnv);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("MallApplication", "getPreViewEnv err: " + e.getMessage());
            // 出现异常值，默认正式环境
            UpStorageInjection.INSTANCE.getStorage().putBooleanValue("isPreViewEnv", false);
        }
    }


    /*
    * 异常崩溃监控
    * */
    private void initUpCrash() {
        UPInitKitInjection.getInstance().initUpCrash(getApplication());
    }

    private void dealPushBiz() {
        PushDelegate.delegateNotificationClick();
    }

    /**
     * 界面选择好 debug 模式 ，下次直接展现
     */
    private void checkConfigDebug() {
        // Restores the debug mode chosen in the UI, which defaults to false when nothing has been
        // stored.
        boolean mIsConfigDebug = UpStorageInjection.INSTANCE.getStorage().getBooleanValue(
                "eshop_main_storage_key_mode_is_debug", false);
        DebugUtils.setConfigDebug(mIsConfigDebug);
    }

    /**
     * 页面埋点初始化
     */
    private void initializeUpTrace() {
        // The privacy flag is set before initUpTrace so tracing starts with reporting enabled. Old
        // trace data is collected only after init and only with consent.
        boolean isPrivacyAgree = PrivateUtil.getInstance().isUserAcceptPrivate(this.getApplication());
        if (isPrivacyAgree) {
            // 隐私协议打开上报开启
            UpTraceInjection.getInstance().setPrivacyAgree(true);
        }
        //无参数初始化
        UPInitKitInjection.getInstance().initUpTrace(this.getApplication());
        if (isPrivacyAgree) {
            // 采集老版本数据
            UpTraceInjection.getInstance().collectTraceProviderData();
        }
    }

    /**
     * 事件埋点设置需要上报的channel渠道
     */
    private void initEventTraceChannel() {
        UpEventTrace.setTraceChannel(new GrowingIOChannel());
    }

    /**
     * 存储组件初始化
     */
    private void initUpStorage() {
        UPInitKitInjection.getInstance().initUPStorage(this.getApplication());
    }

    /**
     * 为不同进程配置webview data dir 目录，
     * 目的是保证打开的webview正常
     */
    private void setDataDirectorySuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // setDataDirectorySuffix exists from API 28, and from that level processes may not
            // share one WebView data directory. Using the process name as the suffix gives each
            // non-main process its own directory.
            WebView.setDataDirectorySuffix(getProcessName());
        }
    }

    /**
     * androidx startup初始化
     */
    private void initAndroidXStartUp() {
        ProcessLifecycleInitializer processLifecycleInitializer = new ProcessLifecycleInitializer();
        // These AndroidX initializers are created and called directly instead of being left to the
        // Startup library; only the emoji result is logged.
        processLifecycleInitializer.create(getApplicationContext());

        EmojiCompatInitializer emojiCompatInitializer = new EmojiCompatInitializer();
        boolean emojiResult = emojiCompatInitializer.create(getApplicationContext());
        Log.i(TAG, "initAndroidXStartUp emoji result is " + emojiResult);
    }
}
