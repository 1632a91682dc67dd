package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * Context for a toast's view on Android 7.1: the window manager it hands out swallows the
 * BadTokenException thrown when the toast's window token has already expired, so a late toast is
 * dropped instead of crashing the app.
 */
public class SafeToastContext extends ContextWrapper {
    private static final String TAG = "SafeToastContext";
    private final Toast toast;

    public SafeToastContext(Context base, Toast toast) {
        super(base);
        this.toast = toast;
    }

    @Override
    public Context getApplicationContext() {
        return new ApplicationContextWrapper(getBaseContext().getApplicationContext());
    }

    private final class ApplicationContextWrapper extends ContextWrapper {
        ApplicationContextWrapper(Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(String name) {
            if (Context.WINDOW_SERVICE.equals(name)) {
                return wrap((WindowManager) getBaseContext().getSystemService(name));
            }
            return super.getSystemService(name);
        }
    }

    /**
     * Hands every call on to the real window manager, except that a BadTokenException from
     * addView drops the toast.
     */
    private WindowManager wrap(final WindowManager base) {
        InvocationHandler handler = (proxy, method, args) -> {
            try {
                return method.invoke(base, args);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if ("addView".equals(method.getName()) && cause instanceof WindowManager.BadTokenException) {
                    Log.i(TAG, "toast window token expired, toast dropped: " + cause.getMessage());
                    toast.cancel();
                    return null;
                }
                throw cause;
            }
        };
        return (WindowManager) Proxy.newProxyInstance(WindowManager.class.getClassLoader(),
                new Class<?>[]{WindowManager.class}, handler);
    }
}
