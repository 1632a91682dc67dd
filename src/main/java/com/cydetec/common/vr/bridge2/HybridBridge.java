/*
 * Exposes JS-callable methods on a WebView and forwards them to a JsBridgeCallback. Each call is
 * moved to the main thread before the callback runs, because WebView calls these methods on a
 * thread other than the main one. Call requests arrive as JSON holding "actionUrl" and
 * "functionName"; missing keys become empty strings through optString. JSON that cannot be parsed
 * is logged and dropped. The log method only writes to VrLog.
 */
package com.cydetec.common.vr.bridge2;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.cydetec.common.vr.log.VrLog;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridBridge {
    private static final String TAG = "HybridBridge";
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    private JsBridgeCallback callback;

    /**
     * A null callback is rejected here, so the null checks inside the posted tasks never fail for
     * the callback given at construction.
     */
    public HybridBridge(JsBridgeCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback must be not null!");
        }
        this.callback = callback;
    }


    @JavascriptInterface
    public void callAndBackfeed(final String json) {
        VrLog.logInfo(TAG + "callAndBackfeed json = " + json);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String actionUrl = jsonObject.optString("actionUrl");
                        String functionName = jsonObject.optString("functionName");
                        callback.onCallAndBackfeed(actionUrl, functionName);
                    } catch (JSONException e) {
                        VrLog.logInfo(TAG + "callAndBackfeed exception = " + e.getLocalizedMessage());
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void callAndListen(final String json) {
        VrLog.logInfo(TAG + "callAndListen json = " + json);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String actionUrl = jsonObject.optString("actionUrl");
                        String functionName = jsonObject.optString("functionName");
                        callback.onCallAndListen(actionUrl, functionName);
                    } catch (JSONException e) {
                        VrLog.logInfo(TAG + "callAndListen exception = " + e.getLocalizedMessage());
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void getStaticData(final String callback) {
        VrLog.logFormat("getStaticData %s", callback);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (HybridBridge.this.callback != null) {
                    HybridBridge.this.callback.onGetStaticData(callback);
                }
            }
        });
    }

    @JavascriptInterface
    public void log(String msg) {
        VrLog.logInfo(TAG + "log msg = " + msg);
    }

    /**
     * Runs inline when already on the main looper and otherwise posts, so a call from the main
     * thread completes before the method returns.
     */
    private void runOnMainThread(Runnable runnable) {
        if(Looper.getMainLooper() != Looper.myLooper()){
            mainHandler.post(runnable);
        }else {
            runnable.run();
        }
    }
}
