/*
 * Listens for the new-message broadcast, builds a push message from its "MESSAGE" extra and may
 * log the current user out. An API type of UPLUS_USER_LOGIN goes to dealSingleLoginMessage. In the
 * foreground that path logs out, opens the configured logout page and then ForceLogoutActivity; in
 * the background it hands the logout to KickedService. UPLUS_USER_CHANGE_PWD goes to
 * dealMultiLoginMessage, which logs out and navigates without a dialog. Both paths act only while
 * a login is in progress or complete, and only when the pushed clientId differs, ignoring case,
 * from this device's. Exceptions are logged, not rethrown.
 */
package com.galdarix.uhome.uplus.kit.upluskit.upuserdomain.singleclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.upbase.util.ClientId;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitLog;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UPSingleClientConfig;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.uppush.model.UpPushMessage;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.json.JSONException;
import org.json.JSONObject;

public class KickedReceiver extends BroadcastReceiver {

    /**
     * apiType values that choose the handler, compared exactly and case-sensitively.
     */
    public static final String UPLUS_USER_LOGIN = "UPLUS_USER_LOGIN";
    public static final String UPLUS_USER_CHANGE_PWD = "UPLUS_USER_CHANGE_PWD";

    public static final String DATA_EXTDATA_CLIENT_ID = "clientId"; //发送消息设置的clientId


    @Override
    public void onReceive(Context context, Intent intent) {
        // Every other action is ignored. TextUtils.equals also accepts a null action without
        // throwing.
        if (!TextUtils.equals(intent.getAction(), "com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE")){
            return;
        }
        try {
            String stringExtra = intent.getStringExtra("MESSAGE");
            // If build returns null, both type checks below fail; anything thrown here or in the
            // handlers is caught by the outer catch.
            UpPushMessage upPushMessage = UpPushMessage.build(stringExtra);

            // The two branches are exclusive because they compare the same apiType with different
            // constants. Params must be non-null because it is parsed as JSON. Example: apiType
            // UPLUS_USER_CHANGE_PWD with params {"clientId":"abc"} goes to dealMultiLoginMessage.
            if (isKickedMessage(upPushMessage) && upPushMessage.getBody().getExtData().getApi().getParams()!=null) {
                dealSingleLoginMessage(context, upPushMessage);
            } else if (isMultiLoginMessage(upPushMessage) && upPushMessage.getBody().getExtData().getApi().getParams()!=null) {
                dealMultiLoginMessage(context, upPushMessage);
            }
        } catch (Exception e) {
            UPlusKitLog.logger().warn("error: " + e);
        }
    }

    private void dealSingleLoginMessage(Context context, UpPushMessage upPushMessage) {
        String params = upPushMessage.getBody().getExtData().getApi().getParams();
        String msgId = upPushMessage.getMsgId();
        try {
            JSONObject paramsJson = new JSONObject(params);
            // optString returns an empty string for a missing key, so a message without clientId
            // differs from any non-empty local id and triggers a logout.
            String pushSendId = paramsJson.optString(DATA_EXTDATA_CLIENT_ID);
            String content = paramsJson.optString("content");
            String title = paramsJson.optString("title");
            String curClientId = ClientId.getInstance().get(); //本机的 clientId
            boolean isLogin = isLoginState();
            UPlusKitLog.logger().warn("Single checkUserLogin, native clientId is " + curClientId
                    + ", receiving clientId=" + pushSendId + ", isLogin=" + isLogin);
            // Example: this device's id is "A1B2" and a user is logged in. A pushed "a1b2" counts
            // as the same device and nothing happens, while a pushed "C3" leads to userLogout.
            if (isLogin && !curClientId.equalsIgnoreCase(pushSendId)) {  //logined and not the same one
                userLogout(context,content,title,msgId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            UPlusKitLog.logger().warn("error: " + e);
        }
    }

    private void dealMultiLoginMessage(Context context, UpPushMessage upPushMessage) {
        String params = upPushMessage.getBody().getExtData().getApi().getParams();

        try {
            JSONObject paramsJson = new JSONObject(params);
            // Title and content are not read on this path, because it shows no dialog.
            String clientId = paramsJson.optString(DATA_EXTDATA_CLIENT_ID);
            String curClientId = ClientId.getInstance().get(); //本机的 clientId

            boolean isLogin = isLoginState();
            UPlusKitLog.logger().warn("Multi checkUserLogin, native clientId is " + curClientId
                    + ", receiving clientId=" + clientId + ", isLogin=" + isLogin);

            if (isLogin && !curClientId.equalsIgnoreCase(clientId)) {  //如果登陆的话，且不是同一台手机，那么登出
                userLogoutToLoginPage(context);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            UPlusKitLog.logger().warn("error: " + e);
        }
    }

    private boolean isLoginState() {
        //判断用户是否已经登陆
        UpUserLoginState userLoginState = UpUserDomainInjection.provideUserDomain().getLoginState();
        // LOGGING_IN counts as logged in, so a kick that arrives mid-login also logs out.
        return userLoginState.equals(UpUserLoginState.LOGGING_IN) || userLoginState.equals(UpUserLoginState.LOGGED_IN);
    }

    private void userLogoutToLoginPage(Context context) {
        // The config is read before logOut, and the callback uses this copy.
        UPSingleClientConfig upSingleClientConfig = UpConfigManager.getInstance().optConfigData("SingleClient", UPSingleClientConfig.class);
        // Navigation happens only after a successful logout and only when a config exists. If both
        // pages are set, the logout page opens first and the confirm page second.
        UpUserDomainInjection.provideUserDomain().logOut(result ->{
            if (result.isSuccessful()){
                if (upSingleClientConfig==null){
                    return;
                }
                if (!TextUtils.isEmpty(upSingleClientConfig.getLogoutToPage())){
                    VirtualDomain.getInstance().goToPage(upSingleClientConfig.getLogoutToPage());
                }
                if (!TextUtils.isEmpty(upSingleClientConfig.getConfirmLogoutToPage())){
                    VirtualDomain.getInstance().goToPage(upSingleClientConfig.getConfirmLogoutToPage());
                }
            }
        });
    }

    private boolean isKickedMessage(UpPushMessage upPushMessage) {
        // Walks down the message checking each level for null, so a missing level returns false
        // instead of throwing.
        return upPushMessage != null
                && upPushMessage.getBody() != null
                && upPushMessage.getBody().getExtData() != null
                && upPushMessage.getBody().getExtData().getApi() != null
                && TextUtils.equals(upPushMessage.getBody().getExtData().getApi().getApiType(), UPLUS_USER_LOGIN);
    }

    private boolean isMultiLoginMessage(UpPushMessage upPushMessage) {
        return upPushMessage != null
                && upPushMessage.getBody() != null
                && upPushMessage.getBody().getExtData() != null
                && upPushMessage.getBody().getExtData().getApi() != null
                && TextUtils.equals(upPushMessage.getBody().getExtData().getApi().getApiType(), UPLUS_USER_CHANGE_PWD);
    }

    private void userLogout(Context context,String content,String title,String msgId) {
        // In the background no dialog is shown; KickedService logs out and destroys the tracked
        // activities. In the foreground the app logs out, opens the logout page if one is set, and
        // then shows ForceLogoutActivity.
        if (!ActivityLifecycle.getInstance().isTopApp()) {
            //Not in the foreground
            Intent mIntent = new Intent(context, KickedService.class);
            KickedService.enqueueWork(context, mIntent);
        } else {
            UPSingleClientConfig upSingleClientConfig = UpConfigManager.getInstance().optConfigData("SingleClient", UPSingleClientConfig.class);
            //在前台
            UpUserDomainInjection.provideUserDomain().logOut(result ->{
                if (result.isSuccessful()){
                    if (upSingleClientConfig!=null){
                        if (!TextUtils.isEmpty(upSingleClientConfig.getLogoutToPage())){
                            VirtualDomain.getInstance().goToPage(upSingleClientConfig.getLogoutToPage());
                        }
                    }
                    // A separate thread waits 300 ms before starting the dialog activity, so the
                    // logout-page navigation is issued first. Starting an activity from a receiver
                    // context needs FLAG_ACTIVITY_NEW_TASK.
                    new Thread(() -> {
                        try {
                            Thread.sleep(300L);
                            Intent in = new Intent(context, ForceLogoutActivity.class);
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // These keys match the ones ForceLogoutActivity.onCreate reads.
                            // Content and title come from the params JSON and are empty strings
                            // when absent there.
                            in.putExtra("force_content", content);
                            in.putExtra("force_title", title);
                            in.putExtra("msgId", msgId);
                            in.putExtra("isFromPush", true);
                            context.startActivity(in);
                        } catch (InterruptedException e) {
                            // If the wait is interrupted, the dialog activity is not started, but
                            // the logout has already happened.
                            e.printStackTrace();
                        }
                    }, "main-KickedReceiver").start();
                }
            });

        }
    }
}
