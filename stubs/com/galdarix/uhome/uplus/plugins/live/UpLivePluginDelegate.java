// Stand-in for the maker's live plugin: the app's way of opening a live-stream room.
package com.galdarix.uhome.uplus.plugins.live;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;

import org.json.JSONObject;

public interface UpLivePluginDelegate {
    void openLiveRoom(Activity activity, String roomId, JSONObject params, CallMethodCallBack callBack);
}
