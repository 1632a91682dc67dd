/*
 * Lets the host app supply data and react to SDK events: subclasses must give appInfo and
 * getUserId, while the other hooks default to doing nothing or returning empty text. RsVrSdk calls
 * appId, appSecret and wxShareKey on the result of appInfo.
 */
package com.calroto.android.vrsdk;

import android.app.Activity;
import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("unused")
public abstract class RsVrCallBack implements RsVrShareListener {

    public String accessToken() {
        return "";
    }

    public abstract RsAppInfo appInfo();

    public abstract String getUserId();

    public String getUserName() {
        return "";
    }

    public void onExitVr() {
    }

    public void shareWithParam(Context context, String shareParam) {
    }

    @Override
    public void onShareItemClick(RsBaseShareModel model) {

    }

    public void actionUrlWithFinishBlock(Context context, String paramString, RsFinishBlock paramFinishBlock) {
    }

    public void onActionRouter(Context context, String schemeUrl) {
    }

    public void actionLogin(Activity activity, int requestCode) {
    }

    /**
     * CLASS retention keeps the annotation in class files but not at runtime.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface EventType {
        int EVENT_TRTC_CREATE_ROOM = 1000;
    }
}
