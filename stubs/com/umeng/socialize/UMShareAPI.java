// Stand-in for the Umeng share SDK: keeps one instance per app and passes screen results and
// WeChat answers on to the listeners waiting for them (the share panels of the app).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UMShareAPI {
    private static volatile UMShareAPI instance;

    private final Context context;
    private final List<ResultListener> listeners = new CopyOnWriteArrayList<>();

    public interface ResultListener {
        /** @return true when this listener was waiting for the result; it is then removed */
        boolean onResult(int requestCode, int resultCode, Intent data);
    }

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            synchronized (UMShareAPI.class) {
                if (instance == null) {
                    instance = new UMShareAPI(context);
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void addResultListener(ResultListener listener) {
        listeners.add(listener);
    }

    public void removeResultListener(ResultListener listener) {
        listeners.remove(listener);
    }

    /** @return true when a waiting listener took the result */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ResultListener listener : listeners) {
            if (listener.onResult(requestCode, resultCode, data)) {
                listeners.remove(listener);
                return true;
            }
        }
        Log.d("UMShareAPI", "no listener for request " + requestCode);
        return false;
    }

    public void release() {
        listeners.clear();
    }

    public boolean isInstall(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
