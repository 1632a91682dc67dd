package com.galdarix.uhome.mall.application.init;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugins.system.business.CreateShortCutDelegate;
import com.galdarix.uhome.uplus.shortcut.data.ShortCut;
import com.galdarix.uhome.uplus.shortcut.util.ShortCutUtil;

import org.json.JSONObject;

/**
 * The app's side of the system plugin's createShortCutForSystem: the page's parameters (id, name,
 * describe, detailUrl, imageStr, showCorner, needCheckUser) become a ShortCut that ShortCutUtil
 * pins, after its confirm dialog on most devices.
 */
public class CreateShortCutDelegateImpl implements CreateShortCutDelegate {

    @Override
    public void createShortCut(Activity activity, JSONObject params, CallMethodCallBack callBack) {
        ShortCut shortCut = new ShortCut(params.optString("id"), params.optString("name"),
                params.optString("describe"), params.optString("detailUrl"));
        shortCut.setImageStr(params.optString("imageStr"));
        shortCut.setShowCorner(params.optBoolean("showCorner"));
        shortCut.setNeedCheckUser(params.optBoolean("needCheckUser"));
        String result = ShortCutUtil.getInstance().createShortCut(activity, shortCut);
        if (ShortCutUtil.RESULT_SUCCESS.equals(result)) {
            callBack.onSuccess(new JSONObject());
        } else {
            callBack.onError(result, "create shortcut failed", new JSONObject());
        }
    }
}
