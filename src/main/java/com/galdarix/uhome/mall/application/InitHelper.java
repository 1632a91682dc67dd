/*
 * Provides two start-up entry points that forward to the component initializer, and preInit first
 * tries to switch off the runtime's finalizer watchdog on selected devices. MallApplication calls
 * preInit from onCreate for every main-process start, but it calls init only once the privacy
 * agreement is accepted. The watchdog is reached by reflection: the static INSTANCE is read, then
 * its thread field is set to null or, if that fails, its stop method is invoked. isNeedStopWatcher
 * decides by manufacturer, model and SDK level, with a separate rule for SDK 29.
 */
package com.galdarix.uhome.mall.application;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.componentinit.UpInitHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class InitHelper {
    public static void preInit(Application application) {
        stopWatchDogDaemon();
        UpInitHelper.preInitialize(application);
    }

    public static void init(Application application) {
        UpInitHelper.initialize(application);
    }

    private static void stopWatchDogDaemon() {
        if (isNeedStopWatcher()) {
            Throwable throwable = null;
            try {
                Log.d("Uplus", "---stopWatchdogDaemon---");
                Class<?> clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");

                // Stop the daemon thread
                Field field = clazz.getDeclaredField("INSTANCE");
                field.setAccessible(true);
                Object watchdog = field.get(null);

                try {
                    // The thread field is declared on the superclass of the watchdog class.
                    // Nulling it on the singleton is the first approach, and any failure here
                    // (missing field, access refused) falls through to calling stop.
                    Field threadField = clazz.getSuperclass().getDeclaredField("thread");
                    threadField.setAccessible(true);
                    threadField.set(watchdog, null);
                } catch (Throwable t) {
                    try {
                        Method stopMethod = clazz.getSuperclass().getDeclaredMethod("stop");
                        stopMethod.setAccessible(true);
                        stopMethod.invoke(watchdog);
                    } catch (Throwable tt) {
                        // Just log the error as it isn't a big problem, the Daemons watchdog is a watchdog,
                        // even if it does not stop it is not the end of the world.
                        Log.e("Uplus", "stopWatchDogDaemon", tt);
                    }
                }
            } catch (Throwable t) {
                // Failures outside the inner fallback, such as the class or the INSTANCE field not
                // existing on this runtime, are caught here and only logged, so start-up carries
                // on with the watchdog untouched.
                throwable = t;
            } finally {
                if (throwable != null) {
                    Log.e("Uplus", "stopWatchDogDaemon", throwable);
                }
            }
        }
    }

    private static boolean isNeedStopWatcher() {
        String manufacturer = Build.MANUFACTURER.toLowerCase();//文字统配:转小写
        String model = Build.MODEL.toLowerCase();
        // With an empty manufacturer or model no rule is tried, and the watchdog stays running.
        if (TextUtils.isEmpty(manufacturer) || TextUtils.isEmpty(model)) {
            return false;
        }
        int sdkVersion = android.os.Build.VERSION.SDK_INT;//系统版本
        //全版本特殊处理
        if (isNeedStopWatcherSpecial(manufacturer, sdkVersion)) {
            return true;
        }
        String[] manufacturerArr = {"huawei", "oppo", "gree"};//品牌
        String[] modelArr = {"huawei mla-al10", "oppo r9", "oppo a59", "g0245d", "g0215d", "dub-al00", "dub-tl00", "dub-al20", "ldn-al20"};//型号
        //规则:[满足手机版本]&&[满足品牌]&&[满足机型]
        if (sdkVersion >= 22 && sdkVersion <= 29) {
            if (Arrays.asList(manufacturerArr).contains(manufacturer)) {
                for (String model1 : modelArr) {
                    if (model.contains(model1)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when sdk is exactly 29 and the manufacturer equals one of the two listed
     * names; the model is not consulted.
     */
    private static boolean isNeedStopWatcherSpecial(String manufacturer,int sdk){
        final int android10 = 29;
        if (sdk != android10){
            return false;
        }
        String[] needFixManufacturers = {"huawei","honor"};

        for (String needFix : needFixManufacturers) {
            if (needFix.equals(manufacturer)){
                return true;
            }
        }
        return false;
    }
}
