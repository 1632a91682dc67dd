package com.galdarix.uhome.uplus.uptrace;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.galdarix.uhome.uplus.uptrace.constant.UpTraceEnv;
import com.galdarix.uhome.uplus.uptrace.util.RealmDB;

import java.util.Map;

public class UpTraceManager {

    public UpTraceManager(Application app, String appId, String appKey, String appSecret, UpTraceEnv env) {
        this(app);
    }

    public UpTraceManager(Application app) {
    }

    public void enableDataCollect() {
    }

    public void disableDataCollect() {
    }

    public void setUserId(String userId) {
    }

    /**
     * Failures while scheduling the delete are logged and swallowed, so callers never see an
     * exception. The delete itself runs later on a background thread.
     */
    public void checkAndDeleteDbFile(Context context) {
        try {
            RealmDB.deleteRealm(context);
        } catch (Exception e) {
            Log.w("RealmDB", "manager deleteRealm error");
        }
    }

    public void trackFinishColdBoot() {
    }

    public void startTrack(String eventName) {
    }

    public void startTrack(String eventName, Map<String, String> props) {
    }

    public void finishTrack(String eventName) {
    }

    public void finishTrack(String eventName, Map<String, String> props) {
    }
}
