/*
 * Configures the logging library once at app startup. `init` hands `UpLoggerInjection` an upload
 * delegate and a map from logger tag to display name. It then writes the debug flag, write switch,
 * version name, storage directory, environment, platform and a per-second rate limit into the
 * settings of the manager that `provideManager` returns. The tag map starts from the Android
 * whitelist in the "Log" config section when one exists, and fixed entries are added to it. When
 * the caller gives no upload delegate, a `LogUploadImpl` is built whose provider reads app id,
 * client id, version and UPM app id on each call.
 */
package com.galdarix.uhome.uplus.kit.upluskit.uplog;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.upbase.util.AppInfo;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplog.core.define.UpLogEnvDef;
import com.galdarix.uhome.uplog.core.delegate.UploadFileDelegate;
import com.galdarix.uhome.uplog.upload.LogUploadImpl;
import com.galdarix.uhome.uplog.upload.helper.AppInfoProvider;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.base.UPlusKitInit;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UPMConfig;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UpLogConfig;
import com.galdarix.uhome.uplus.kit.upluskit.helper.InitUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 初始化UPLog库.
 */
public class UPlusKitUpLogInit implements UPlusKitInit<UPlusKitUpLogParam> {
    public static final String INIT_KEY = "up_log";
    /**
     * Rate limit applied when the param's `getMaxLogsPerSecond` returns null.
     */
    private static final int MAX_LOGS_PER_SECOND = 2400;

    @Override
    public void init(
            Application app, UPlusKitEnvironment env, UPlusKitUpLogParam param) {
        // A delegate from the param always wins; only a null one falls back to the built-in
        // uploader from `getUploadFileDelegate`.
        UpLoggerInjection.initialize(app,
                param.getUploadDelegate() == null ? getUploadFileDelegate(app) : param.getUploadDelegate(),
                getLoggerNamesMap());

        UpLoggerInjection.provideManager().getUpLogSettings().setIsOpenDebug(AppUtils.isDebug());
        UpLoggerInjection.provideManager().getUpLogSettings().enableWriteLog(param.isEnableWrite());
        UpLoggerInjection.provideManager().getUpLogSettings().setVersionName(AppUtils.getVersionName());
        // The directory comes from `getSaveLogPath`, which prefers app-specific external storage
        // over internal storage.
        UpLoggerInjection.provideManager().getUpLogSettings().setSaveLogPath(getSaveLogPath(app));
        UpLoggerInjection.provideManager().getUpLogSettings().setLogEnv(getLogEnvironment(env));
        UpLoggerInjection.provideManager().getUpLogSettings().setLogPlatform(param.getPlatDef());
        //设置日志限流
        UpLoggerInjection.provideManager().setMaxLogsPerSecond(param.getMaxLogsPerSecond() == null ? MAX_LOGS_PER_SECOND : param.getMaxLogsPerSecond());
    }

    /**
     * Builds the tag-to-name map passed to `initialize`. A missing config section, or one with a
     * null whitelist, gives an empty `HashMap` before the fixed entries are added.
     */
    private Map<String, String> getLoggerNamesMap() {
        UpLogConfig logConfig = UpConfigManager.getInstance().optConfigData("Log", UpLogConfig.class);
        Map<String, String> map = new HashMap<>();
        if (logConfig != null && logConfig.getWhiteListAndroid() != null) {
            // The whitelist map is used as returned, and the fixed entries below are put into it.
            // Any whitelist value with the same tag is replaced by the fixed name.
            map = logConfig.getWhiteListAndroid();
        }

        /**
         * 动态添加库的tag和中文名
         */
        map.put("[UpPush]", "推送库");
        map.put("UpLog", "日志库");
        map.put("UpCloud", "网络库");
        map.put("UpDownloader", "下载库");
        map.put("UpUserDomain", "用户库");
        map.put("UpVdn", "VDN库");
        map.put("PageTrace", "打点库");
        map.put("UpResource", "资源管理库");
        map.put("UpStorage", "通用存储库");
        map.put("UpTrace", "打点插件");
        map.put("UPlusKit", "初始化组件");
        map.put("UpPlugin", "插件库");
        map.put("UpFamilyPlugin", "家庭插件");
        // Tags are separate keys even when their display name is the same, as with these two.
        map.put("FamilyPlugin", "家庭插件");
        map.put("BasePlugin", "基础插件");
        map.put("UpSystemPlugin", "系统插件");
        map.put("UserPlugin", "用户插件");
        map.put("UpPluginResource", "资源插件库");
        map.put("UpHttpPlugin", "Http插件");
        map.put("UpVdnPlugin", "VDN插件");
        map.put("UpNebula", "Nebula库");
        map.put("UpMessage", "消息库");
        map.put("UplusaiPlugin", "AI插件库");
        map.put("[UpNetworkPlugin]", "网络插件");
        map.put("UpUmengPlugin", "友盟插件");
        map.put("[ShortCut]", "剪贴");
        map.put("UpScan", "扫一扫");
        map.put("UpQMPlugin", "QM Plugin");
        map.put("SharePlugin", "SharePlugin");
        map.put("UpOSSPlugin", "OSS Plugin");
        map.put("[UpAiPlugin]", "AI Plugin");
        map.put("UpAlbumPlugin", "图库插件");
        map.put("UpLocationPlugin", "定位插件");
        map.put("[UpVerification]", "验证库");
        map.put("FlutterPluginLog", "Flutter日志");
        map.put("[UpPluginBaseCore]", "C层插件基础库");
        map.put("[UpSharePlugin]", "分享插件");
        map.put("UpWifiPlugin", "Wifi Plugin");
        map.put("HCamera", "Camera");
        map.put("UpScreenShotShareLog", "截屏分享");
        map.put("UpStoragePlugin", "通用存储插件");
        map.put("UpPermissionPlugin", "权限插件");
        map.put("UpPermission", "权限库");
        map.put("[UpAppInfoPlugin]", "APP信息插件");
        map.put("[UpSignRequestPlugin]", "签名请求");
        // Keys are matched verbatim, so this bracketed tag and the unbracketed "UpSystemPlugin"
        // above are two distinct entries.
        map.put("[UpSystemPlugin]", "系统插件");
        map.put("UpAppInfo", "APP info");
        map.put("flutter-runtime", "flutter运行日志");

        return map;
    }

    /**
     * Returns the app-specific external files directory when external storage reports mounted.
     * `getExternalFilesDir` can still return null, and then the internal files directory is used.
     * For example, unmounted storage or a null external directory both yield
     * `context.getFilesDir()`.
     */
    private String getSaveLogPath(Context context) {
        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalFilesDir = context.getExternalFilesDir(null);
            path = externalFilesDir == null ? context.getFilesDir().getPath() : externalFilesDir.getPath();
        } else {
            path = context.getFilesDir().getPath();
        }
        return path;
    }

    private UpLogEnvDef getLogEnvironment(UPlusKitEnvironment env) {
        // Only `YS` maps to `UpLogEnvDef.YS`; every other value, null included, maps to `SC`.
        return env == UPlusKitEnvironment.YS ? UpLogEnvDef.YS : UpLogEnvDef.SC;
    }

    /**
     * Default uploader used when the param supplies none. Each provider method reads its value at
     * call time, so the values reflect config and app info at the moment of upload, not at init.
     */
    private UploadFileDelegate getUploadFileDelegate(Application application) {
        return new LogUploadImpl(new AppInfoProvider() {
            @Override
            public String getAppId() {
                return AppUtils.getAppId();
            }

            @Override
            public String getClientId() {
                return AppUtils.getClientId();
            }

            @Override
            public String getVersionName() {
                return AppInfo.getInstance().getVersionName();
            }

            @Override
            public int getVersionCode() {
                return AppInfo.getInstance().getVersionCode();
            }

            @Override
            public String getUpmAppId() {
                UPMConfig upmConfig = UpConfigManager.getInstance().optConfigData("UPM", UPMConfig.class);
                if (upmConfig != null && !TextUtils.isEmpty(upmConfig.getUpmAppId())) {
                    return upmConfig.getUpmAppId();
                }
                // A missing "UPM" section or an empty id is logged and returns an empty string
                // rather than null.
                Log.e("UPlusKit", "UploadFileDelegate，UPMConfig cannot get upmAppId.");
                return "";
            }

            @Override
            public UpLogEnvDef getLogEnv() {
                String envName = InitUtils.getPackageType(application);

                UpLogEnvDef envDef = UpLogEnvDef.SC;
                // Only a package type exactly equal to "test" yields `SC`; any other value, null
                // included, yields `YS`. This provider decides from the package type, while
                // `getLogEnvironment` decides from the kit environment.
                if (!"test".equals(envName)) {
                    envDef = UpLogEnvDef.YS;
                }

                return envDef;
            }
        });
    }
}
