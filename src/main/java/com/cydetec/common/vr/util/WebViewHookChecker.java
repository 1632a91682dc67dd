/*
 * Uses reflection on android.webkit.WebViewFactory to tell whether a WebView provider instance can
 * be obtained. It first invokes each declared method named getProvider. It then reads each field
 * whose type is the WebViewFactoryProvider interface. A null from either step gives false, as do
 * the caught reflection errors; true means no check found a null.
 */
package com.cydetec.common.vr.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.cydetec.common.vr.log.VrLog;

public class WebViewHookChecker {

    /**
     * Fully qualified interface name that a field's type must match to be read as the provider
     * field.
     */
    private static final String WEBVIEW_PROVIDER_CLASS = "android.webkit.WebViewFactoryProvider";

    // WebView provider 是否可用，获取到的 provider 为空时返回 false
    public static boolean checkWebViewHook() {
        try {
            Class factoryClass = Class.forName("android.webkit.WebViewFactory");
            VrLog.logInfo("WebViewHook => factoryClass: " + factoryClass);

            if (factoryClass != null) {
                Method[] methods = factoryClass.getDeclaredMethods();
                for (Method method : methods) {
                    if (method.getName().equals("getProvider")) {
                        method.setAccessible(true);
                        // Invoking with a null receiver relies on getProvider being static. The
                        // returned object is logged before the null check.
                        Object object = method.invoke(null);
                        VrLog.logInfo("WebViewHook => method: " + method.getName() + " invoke: " + object);
                        if (object == null) {
                            return false;
                        }
                    }
                }

                Field[] fields = factoryClass.getDeclaredFields();
                for (Field field : fields) {
                    Class typeClass = field.getType();
                    VrLog.logInfo("WebViewHook =>name: " + field.getName() + ", type: " + typeClass);
                    if (typeClass.isInterface() &&
                            typeClass.getName().equals(WEBVIEW_PROVIDER_CLASS)) {
                        field.setAccessible(true);
                        // field.get(null) reads a static value, and a null value gives false.
                        Object mProviderInstance = field.get(null);
                        if (mProviderInstance == null) {
                            VrLog.logInfo("WebViewHook =>return false");
                            return false;
                        }
                    }
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException |
                 InvocationTargetException e) {
            // Only these three checked reflection exceptions are caught; other exceptions reach
            // the caller.
            e.printStackTrace();
            VrLog.logInfo("WebViewHook => exception: " + e.getLocalizedMessage());
            return false;
        }

        return true;
    }
}
