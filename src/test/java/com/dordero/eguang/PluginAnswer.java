package com.dordero.eguang;

import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;

import org.json.JSONObject;

/** What a Dart page gets back from a plugin action: the data of a success; an error fails the test. */
public class PluginAnswer implements CallMethodCallBack {
    public JSONObject data;

    @Override
    public void onSuccess(JSONObject data) {
        this.data = data;
    }

    @Override
    public void onError(String errorCode, String message, JSONObject data) {
        throw new AssertionError(errorCode + " " + message);
    }

    @Override
    public void notImplemented() {
        throw new AssertionError("not implemented");
    }
}
