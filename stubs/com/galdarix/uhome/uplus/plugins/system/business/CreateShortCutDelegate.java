// Stand-in for the maker's system plugins: the app's way of pinning a home-screen shortcut.
package com.galdarix.uhome.uplus.plugins.system.business;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;

import org.json.JSONObject;

public interface CreateShortCutDelegate {
    void createShortCut(Activity activity, JSONObject params, CallMethodCallBack callBack);
}
