/*
 * Final startup step that connects user-session changes to the crash, trace, event-trace and
 * upgrade modules and sets the log level. On a user refresh it passes the new user id to crash,
 * event-trace and upgrade. On a token refresh it passes the auth user id to tracing. On
 * logout-like events it clears the id in all four. Logging switches between full debug console
 * output and error-only based on a stored flag.
 */
package com.galdarix.uhome.mall.baseinit.config;

import android.app.Application;

import com.galdarix.uhome.crash.monitor.config.UpCrashManager;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplog.core.UpLogLevel;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.helper.NetTypeGetter;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.upgradeui.api.UpgradeUIApi;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.uplus.uptrace.UpTraceInjection;

public class UPFinishConfig extends UPBaseConfig {
    public final static String CONFIG_KEY = "config_finish";
    /**
     * Storage key for the debug flag; the value "ON", in any letter case, turns on debug logging.
     */
    private static final String DEBUG_DEV_MODE_STATE = "debug/dev_mode_state";

    public UPFinishConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);

        // The instance is not kept, so only its constructor's effects matter here.
        new NetTypeGetter(application);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam param) {
        // The listener is registered each time this step runs, which is once per successful
        // preInit.
        registerListener();
        initUpLogSettings();
    }

    private void registerListener() {
        // handleListener runs first and the logout check runs after it, so both are applied to
        // every operation.
        UpUserDomainInjection.provideUserDomain().registerListener((operation, user) -> {
            //处理 userId
            handleListener(operation);
            //退出登录，清除 userId
            if (matchAction(operation,
                    "onTokenInvalid",
                    "onLogInElsewhere",
                    "onTokenMismatchDevice",
                    "onLogOut")) {
                // Logout-like events clear the user id everywhere: null to the upgrade module, an
                // empty string to crash and trace, and a clear call on event trace.
                updateUpgradeData(null);
                UpCrashManager.INSTANCE.setUserId("");
                clearEventTrace();
                UpTraceInjection.provideManager().setUserId("");
            }
        });
    }

    /**
     * Returns true if action equals any candidate; a null or empty candidate list returns false.
     * For example, ("onLogOut", "onTokenInvalid", "onLogOut") matches at the second candidate and
     * returns true.
     */
    private boolean matchAction(String action, String... action2Arr) {
        boolean match = false;
        if (action2Arr != null && action2Arr.length != 0) {
            for (String action2 : action2Arr) {
                if (UpBaseHelper.equals(action, action2)) {
                    match = true;
                    break;
                }
            }
        }

        return match;
    }


    private void handleListener(String operation) {
        // Only these two operations update ids; every other operation falls through to default.
        switch (operation) {
            case "onRefreshUserSuccess":
                // Can be null when there is no user or no user info; crash then gets "", while
                // event trace and upgrade receive null.
                String userId = fetchUserId();
                //设置 CrashUpload 的 userId
                setUserIdToCrash(userId);
                //更新eventTrace中userId
                updateEventTrace(userId);
                //获取服务升级
                updateUpgradeData(userId);
                break;
            case "onRefreshTokenSuccess":
                setUserIdToTrace();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化UpLogger的配置状态
     */
    private void initUpLogSettings() {
        //读取调试模式配置状态
        String debugTag = UpStorageInjection.INSTANCE.getStorage().getStringValue(DEBUG_DEV_MODE_STATE, "OFF");
        // A stored "on" turns on the console, full logs and DEBUG level. A missing key reads as
        // "OFF" and gives ERROR level with the console off.
        if ("ON".equalsIgnoreCase(debugTag)) {
            //调试状态
            UpLoggerInjection.provideManager().enableConsoleLog(true);
            UpLoggerInjection.enableFullLogs(true);
            UpLoggerInjection.provideManager().setLoggerLevel(UpLogLevel.DEBUG);
        } else {
            //非调试状态
            UpLoggerInjection.provideManager().enableConsoleLog(false);
            UpLoggerInjection.enableFullLogs(false);
            UpLoggerInjection.provideManager().setLoggerLevel(UpLogLevel.ERROR);
        }
    }

    private void setUserIdToTrace() {
        String userId;
        UpUserDomain userDomain = UpUserDomainInjection.provideUserDomain();
        // Falls back to "" when there is no user domain or no auth data; a null user id is also
        // sent as "".
        if (userDomain != null && UpUserDomainInjection.provideUserDomain().getAuthData() != null) {
            userId = UpUserDomainInjection.provideUserDomain().getAuthData().getUcUserId();
        } else {
            userId = "";
        }
        UpTraceInjection.provideManager().setUserId(userId != null ? userId : "");
    }

    private void setUserIdToCrash(String userId) {
        UpCrashManager.INSTANCE.setUserId(userId != null ? userId : "");
    }

    /**
     * 更新 userId
     *
     * @param userId userId
     */
    private void updateEventTrace(String userId) {
        UpEventTrace.setUserId(userId);
    }

    private void clearEventTrace() {
        UpEventTrace.clearUserId();
    }

    private void updateUpgradeData(String userId) {
        UpgradeUIApi.getInstance().setUserId(userId);
        // The callback stores 1 or 0 under the red-point key, depending on the result it receives.
        UpgradeUIApi.getInstance().checkServiceFullVersion(false,
                wasServiceFullVersion -> UpStorageInjection.INSTANCE.getStorage().putIntValue("redPoint/myTab/newVersion",
                        wasServiceFullVersion ? 1 : 0));
    }

    /**
     * 获取  userId
     *
     * @return userId
     */
    private String fetchUserId() {
        // Returns null when there is no user or the user has no info.
        User user = UpUserDomainInjection.provideUserDomain().getUser();
        String userId = null;
        if (user != null && user.getInfo() != null) {
            userId = user.getInfo().getUserId();
        }
        return userId;
    }

}
