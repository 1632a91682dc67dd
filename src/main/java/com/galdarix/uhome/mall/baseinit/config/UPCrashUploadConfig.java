/*
 * Crash-report setup step: it first turns off trace data collection. For non-debug builds it then
 * passes the consent state, client id, channel, app key and gray-mode flag to the crash manager
 * and starts upload. A null value falls back to an empty string, or to "appkey" for the key.
 */
package com.galdarix.uhome.mall.baseinit.config;

import android.app.Application;
import android.util.Log;

import com.galdarix.uhome.crash.monitor.config.UpCrashManager;
import com.galdarix.uhome.mall.privacy.PrivateUtil;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.helper.InitUtils;
import com.galdarix.uhome.uplus.uptrace.UpTraceInjection;

/**
 * CrashUpload 崩溃异常上报的初始化
 */
public class UPCrashUploadConfig extends UPBaseConfig {
    public final static String CONFIG_KEY = "config_crash_upload";
    private static final String TAG = "UPCrashUploadConfig";

    public UPCrashUploadConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam param) {

        //关闭埋点上报
        UpTraceInjection.provideManager().disableDataCollect();
        // Collection is already disabled before this check, so debug builds get that too.
        if (InitUtils.isDebugApp(application)) {
            Log.i(TAG, "UPCrashUploadConfig, is debug app. return.");
            return;
        }

        //隐私协议
        boolean privacyAgreed = PrivateUtil.getInstance().isUserAcceptPrivate(application);
        // Consent is read once, when this step runs; this step does not pass on later changes.
        UpCrashManager.INSTANCE.setPrivacyAgree(privacyAgreed);

        String clientId = AppUtils.getClientId();
        Log.i(TAG, "configParamAndExecute, clientId:" + clientId);
        String appChannel = AppUtils.getAppChannel();
        Log.i(TAG, "configParamAndExecute, appChannel:" + appChannel);
        String appKey = AppUtils.getAppKey();
        // Logs only whether the key is present, never its value.
        Log.i(TAG, "configParamAndExecute, appKey present:" + (appKey != null));
        boolean isGray = AppUtils.isGrayMode();
        Log.i(TAG, "configParamAndExecute, isGray:" + isGray);
        // The setters chain on the shared manager, so upload runs only after every value is set.
        UpCrashManager.INSTANCE.setClientId(clientId != null ? clientId : "")
                .setAppChannel(appChannel != null ? appChannel : "")
                .setAppKey(appKey != null ? appKey : "appkey") //appKey为空时设置默认值
                .setGrayMode(isGray)
                .upload(true, false);
    }


}
