/*
 * Lets Flutter ask over a method channel whether a newer app version exists.
 * configureFlutterEngine must run first to register this handler. A "checkServiceFullVersion" call
 * builds a request from the installed version, checks it on the upgrade io scheduler, and gets the
 * outcome on the ui scheduler through VersionInfoCallBack. The reply, posted to the main looper,
 * is a map with the recommended version as JSON and a hasNew flag.
 */
package com.galdarix.uhome.mall.upgrade;

import android.os.Handler;
import android.os.Looper;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.foundation.utils.GsonUtils;
import com.galdarix.uhome.uplus.upgrade.UpgradeScheduler;
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgrade.model.ServiceVersionData;
import com.galdarix.uhome.uplus.upgrade.model.UpVersionRequest;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeUtil;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MallUpgradePlugin implements MethodChannel.MethodCallHandler {

    /**
     * Main-looper handler shared by all instances; Flutter method-channel results are answered on
     * the platform main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static WeakReference<MethodChannel> methodChannelWeakReference;
    private static ServiceVersionData serviceInfoManual;

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        MethodChannel methodChannel = new MethodChannel(flutterEngine.getDartExecutor(), "com.galdarix.eshop/mall_upgrade_plugin");
        methodChannelWeakReference = new WeakReference<>(methodChannel);
        methodChannel.setMethodCallHandler(this);
    }

    /**
     * The numeric version code goes in as a string next to the version name;
     * checkServiceFullVersion passes flag 0.
     */
    private UpVersionRequest getVersionRequest(String versionCode, int flag, String toActivity) {
        String appId = UpgradeManager.getAppId();
        long currentVersionCode = getCurrentVersionCode();
        UpVersionRequest versionRequest = new UpVersionRequest(appId, versionCode, String.valueOf(currentVersionCode), flag, toActivity);
        return versionRequest;
    }

    private long getCurrentVersionCode() {
        long currentApkVersionCode = UpgradeManager.getInstance().getSystemDelegate().getCurrentApkVersionCode(AppContext.getContext());
        return currentApkVersionCode;
    }

    /**
     * A null response, a missing recommended version or an error each report (false, null);
     * otherwise the flag is UpgradeUtil.compareVersion of installed and recommended version
     * strings.
     */
    public void checkServiceFullVersion(String toActivity, final VersionInfoCallBack versionInfoCallBack) {
        UpgradeScheduler upgradeScheduler = UpgradeManager.getInstance().getUpgradeScheduler();
        String currentApkVersion = UpgradeManager.getInstance().getSystemDelegate().getCurrentApkVersion(AppContext.getContext());
        UpgradeManager.getInstance().getSourceProvider().checkVersion(getVersionRequest(currentApkVersion, 0, toActivity))
                .subscribeOn(upgradeScheduler.io())
                .observeOn(upgradeScheduler.ui())
                .subscribe(versionInfoData -> {
                    if (versionInfoData == null) {
                        versionInfoCallBack.callBack(false, null);
                        return;
                    }
                    // The latest non-null response is kept in static state shared across
                    // instances.
                    serviceInfoManual = versionInfoData;
                    VersionInfo recommendVersion = versionInfoData.getRecommendVersion();
                    if (recommendVersion == null) {
                        versionInfoCallBack.callBack(false, null);
                        return;
                    }
                    versionInfoCallBack.callBack(UpgradeUtil.compareVersion(currentApkVersion, recommendVersion.getAppVersion()), recommendVersion);
                    recommendVersion.setCheckState(0);
                }, (e) -> versionInfoCallBack.callBack(false, null));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "checkServiceFullVersion":
                // The target activity is empty here, and the reply is reposted to the main handler
                // before result.success.
                checkServiceFullVersion("", (hasCallBack, versionInfo) -> mainHandler.post(() -> {
                    // Gson turns a null versionInfo into the text "null", so a failed check
                    // answers hasNew false with versionInfo "null".
                    Map<String, Object> resultMap = new HashMap<String, Object>() {{
                        put("versionInfo", GsonUtils.getGson().toJson(versionInfo));
                        put("hasNew", hasCallBack);
                    }};
                    result.success(resultMap);
                }));
                break;
        }
    }
}
