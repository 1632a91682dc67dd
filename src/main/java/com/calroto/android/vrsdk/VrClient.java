/*
 * Answers requests from the VR layer by action name, using the host's RsVrCallBack taken from
 * RsVrSdk. Three actions return JSON or string data built from the device and the callback. The
 * rest forward login, routing, sharing, URL actions and exit to the callback, then return null.
 * When no callback is registered, every action returns null without doing anything. Array
 * arguments are unpacked by position, so callers must build them in the order each case reads
 * them.
 */
package com.calroto.android.vrsdk;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebSettings;

import com.cydetec.common.vr.bridge.FinishListener;
import com.cydetec.common.vr.helper.json.ObjectFormatter;
import com.cydetec.common.vr.util.StaticData;
import com.cydetec.common.vr.util.UserInfo;

import java.util.List;

class VrClient extends AbstractVrClient {

    @Override
    protected Object onTransact(String action, Object arg) {
        RsVrCallBack callBack = RsVrSdk.getCallBack();
        if (callBack == null) {
            return null;
        }
        switch (action) {
            case "get_user_agent":
                return getUserAgent(((WebSettings) arg), callBack);
            case "get_static_data":
                return getStaticData(callBack);
            case "getUserInfo":
                return getUserInfo(callBack);
            case "requestLogin": {
                // Expects {activity, url, request code}. The code is parsed from its string form,
                // so an Integer 100 becomes "100" and then 100, and a non-numeric value throws
                // NumberFormatException.
                Object[] args = (Object[]) arg;
                Activity activity = (Activity) args[0];
                args[1].toString();
                callBack.actionLogin(activity, Integer.parseInt(args[2].toString()));
                break;
            }
            case "doRouter": {
                Object[] args = (Object[]) arg;
                callBack.onActionRouter((Context) args[0], (String) args[1]);
                break;
            }
            case "doShare": {
                Object[] args = (Object[]) arg;
                Context context = (Context) args[0];
                String shareJsonStr = (String) args[1];
                // Parses the share JSON into a BaseShareEntity, and shows the popup only when
                // parsing yields an entity. A mini-program list is set only if it is non-empty,
                // while copy data is set even when it is null.
                SharePopwindow sharePopwindow = new SharePopwindow(context);
                ShareModel shareModel = new ShareModel();
                BaseShareEntity shareEntity = ObjectFormatter.fromJson(shareJsonStr, BaseShareEntity.class);
                if (shareEntity != null) {
                    List<MiniProgramData> miniprogram = shareEntity.getMiniprogram();
                    if (miniprogram != null && miniprogram.size() > 0) {
                        shareModel.setMiniProgram(miniprogram);
                    }
                    shareModel.setCopyData(shareEntity.getCopy());
                    sharePopwindow.setShareModel(shareModel);
                    // The host callback also serves as the popup's share listener.
                    sharePopwindow.setShareListener(callBack);
                    sharePopwindow.show();
                }
                break;
            }
            case "doActionUrlWithCallBack": {
                Object[] args = (Object[]) arg;
                Context context = (Context) args[0];
                String url = args[1].toString();
                FinishListener block = (FinishListener) args[2];
                // Adapts the host's RsFinishBlock result back to the caller's FinishListener; a
                // null listener is allowed, and the result is then dropped.
                callBack.actionUrlWithFinishBlock(context, url, new RsFinishBlock() {
                    @Override
                    public void onFinished(String data) {
                        if (block != null) {
                            block.onFinished(data);
                        }
                    }
                });
                break;
            }
            case "exitVr": {
                callBack.onExitVr();
                break;
            }
            default:
                break;
        }
        return null;
    }

    private String getStaticData(RsVrCallBack callBack) {
        // Network type 1 is reported as "4G" and any other value as "WIFI". App id and scheme come
        // from the host's appInfo, and the other fields come from DeviceUtil on the SDK context.
        StaticData staticData = new StaticData()
                .setAppName(DeviceUtil.getAppName(RsVrSdk.getContext()))
                .setAppVersion(DeviceUtil.getVersionName(RsVrSdk.getContext()))
                .setNetwork(DeviceUtil.getNetWorkType(RsVrSdk.getContext())==1? "4G":"WIFI")
                .setSysModel(DeviceUtil.getSysModel(RsVrSdk.getContext()))
                .setSysVersion("Android " + DeviceUtil.getSysVersion(RsVrSdk.getContext()))
                .setPackageName(DeviceUtil.getPackageName(RsVrSdk.getContext()))
                .setAppId(callBack.appInfo().appId())
                .setScheme(callBack.appInfo().scheme());

        return staticData.toJsonString();
    }

    private Object getUserAgent(WebSettings webSettings, RsVrCallBack callBack) {
        String userAgent = webSettings.getUserAgentString();
        // Appends the host's user agent token after the WebView default, with a space on each
        // side. For example, "Base" and "App" give "Base App ".
        return userAgent + " " + callBack.appInfo().userAgent() + " ";
    }

    private String getUserInfo(RsVrCallBack callBack) {
        // Bundles the user id, name and access token from the host into UserInfo JSON.
        UserInfo userInfo = new UserInfo(callBack.getUserId(), callBack.getUserName(), callBack.accessToken());
        return userInfo.toJsonString();

    }

}
