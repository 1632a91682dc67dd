// Stand-in for the uplus plugin core: the answer to a plugin call.
package com.galdarix.uhome.uplus.plugin.basecore.call;

import org.json.JSONObject;

public interface CallMethodCallBack {
    void onSuccess(JSONObject data);

    void onError(String errorCode, String message, JSONObject data);

    void notImplemented();
}
