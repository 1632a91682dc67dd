/*
 * Receives JPush callbacks and turns custom messages, notification arrivals and notification opens
 * into PushData handed to JPushChannel. Each of those three callbacks builds a fresh PushData,
 * tags it with a receive type, copies notification fields where there are any, and routes it
 * through decodeAndSendMessage. That method drops everything while PushCenter is not initialized,
 * and drops payload-less data unless it is an open. Registration and command callbacks store
 * identifiers: the registration id in JPushChannel's static field, and the vendor channel token,
 * platform and notification state in Settings.
 */
package com.galdarix.uhome.jpushchannel;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.galdarix.uhome.uppush.Log;
import com.galdarix.uhome.uppush.PushCenter;
import com.galdarix.uhome.uppush.Settings;
import com.galdarix.uhome.uppush.data.PushData;

/**
 * 统一通知模块，极光透传消息接收者
 */
public class PushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        org.slf4j.Logger logger = Log.logger();
        logger.info("jiguang-[onMessage]" + customMessage);

        PushData pushData = new PushData();
        String message = customMessage.message;
        // The receive type must be set before decodeAndSendMessage, which uses it to decide
        // whether an empty payload is still forwarded.
        pushData.setReceiveType("CUST_MESSAGE");

        decodeAndSendMessage(context, message, pushData);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        org.slf4j.Logger logger = Log.logger();
        logger.info("jiguang-[onNotifyMessageArrived]" + notificationMessage);

        PushData pushData = new PushData();
        // The notification extras string becomes the payload; it is null when the message itself
        // is null.
        String message = getNotificationExtras(notificationMessage);
        pushData.setReceiveType("NOTIFICATION_RECEIVE");

        // Id, title and content are copied before forwarding, so an open whose extras are empty
        // still carries them.
        setupNotificationPushData(notificationMessage, pushData);

        decodeAndSendMessage(context, message, pushData);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        org.slf4j.Logger logger = Log.logger();
        logger.info("jiguang-[onNotifyMessageOpened]" + notificationMessage);

        PushData pushData = new PushData();
        String message = getNotificationExtras(notificationMessage);
        pushData.setReceiveType("NOTIFICATION_OPEN");

        setupNotificationPushData(notificationMessage, pushData);

        decodeAndSendMessage(context, message, pushData);

        // When this holds, decodeAndSendMessage has already returned without forwarding, so this
        // only adds a second warning tied to the open callback.
        if (!PushCenter.isInitialized()) {
            logger.warn("jiguang-[onNotifyMessageOpened]push center is no Initialized  pushData = {}", pushData);
        }
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        org.slf4j.Logger logger = Log.logger();
        logger.info("jiguang-[onNotifyMessageDismiss] notificationMessage = {}", notificationMessage);
    }

    @Override
    public void onRegister(Context context, String registerID) {
        org.slf4j.Logger logger = Log.logger();
        logger.info("jiguang-[onRegister] pushid: {}", registerID);

        // Static field, overwritten by each registration callback.
        JPushChannel.registrationId = registerID;
    }

    @Override
    public void onConnected(Context context, boolean bConnected) {
        org.slf4j.Logger logger = Log.logger();
        logger.info("jiguang-[onConnected] isConnected = {}", bConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        org.slf4j.Logger logger = Log.logger();
        logger.info("jiguang-[onCommandResult]  cmdMessage ={}", cmdMessage);

        if (cmdMessage == null) {
            return;
        }

        // Only command 10000 is handled; any other command is only logged.
        switch (cmdMessage.cmd) {
            // 厂商通道 token 回调
            case 10000:
                if (cmdMessage.extra != null) {
                    // The old token is read before it is overwritten so the change check below
                    // compares the previous value with the new one.
                    String oldMfrsRegId = Settings.getInstance().getMfrsRegId();
                    String newMfrsRegId = cmdMessage.extra.getString("token");
                    int platform = cmdMessage.extra.getInt("platform");
                    Settings.getInstance().setMfrsChan(String.valueOf(platform));
                    Settings.getInstance().setMfrsRegId(newMfrsRegId);
                    // Stored as a boolean that is true only when the JPush call returns 1.
                    Settings.getInstance().setMfrsMsgOpen(JPushInterface.isNotificationEnabled(context) == 1);

                    // 重新注册 推送能力标识
                    if (Settings.getInstance().isLogin() && !TextUtils.equals(oldMfrsRegId, newMfrsRegId)) {
                        if (PushCenter.getInstance() != null) {
                            PushCenter.getInstance().register(Settings.getInstance().getAppRegAbilityActions(), null);
                        }
                    }

                    String manufacture = "unkown";
                    // The label is used only in the log line below; a code outside 1 to 8 keeps
                    // "unkown".
                    switch (platform) {
                        case 1:
                            manufacture = "小米";
                            break;
                        case 2:
                            manufacture = "华为";
                            break;
                        case 3:
                            manufacture = "魅族";
                            break;
                        case 4:
                            manufacture = "OPPO";
                            break;
                        case 5:
                            manufacture = "VIVO";
                            break;
                        case 6:
                            manufacture = "ASUS";
                            break;
                        case 7:
                            manufacture = "荣耀";
                            break;
                        case 8:
                            manufacture = "FCM";
                            break;
                    }
                    logger.info("jiguang-[onCommandResult] 设备厂商名为: {} platform = {}, 获取到厂商 token 为: {}", manufacture, platform, newMfrsRegId);
                }
                break;
        }
    }

    private String getNotificationExtras(NotificationMessage notificationMessage) {
        if (notificationMessage == null) {
            return null;
        }

        return notificationMessage.notificationExtras;
    }

    /**
     * 填充通知栏消息的 id、标题和内容
     */
    private void setupNotificationPushData(NotificationMessage notificationMessage, PushData pushData) {
        // A null message leaves pushData's notification fields unset.
        if (notificationMessage == null) {
            return;
        }

        pushData.setNotificationId(notificationMessage.notificationId);
        pushData.setNotificationTitle(notificationMessage.notificationTitle);
        pushData.setNotificationAlert(notificationMessage.notificationContent);
    }

    /**
     * Attaches the payload to the push data and forwards it to the JPush channel.
     */
    private void decodeAndSendMessage(Context context, String message, PushData pushData) {
        // Data arriving before initialization is dropped, not queued.
        if (!PushCenter.isInitialized()) {
            Log.logger().warn("jiguang-[decodeAndSendMessage] push center is no Initialized  pushData = {}", pushData);
            return;
        }

        if (context == null || pushData == null) {
            return;
        }

        // A null or empty payload leaves whatever message pushData already holds.
        if (!TextUtils.isEmpty(message)) {
            Log.logger().info("jiguang-[decodeAndSendMessage]  payload:" + message);
            pushData.setMessage(message);
        }

        // For example, a CUST_MESSAGE with an empty body stops here, while a NOTIFICATION_OPEN
        // with null extras still reaches the channel.
        if (!"NOTIFICATION_OPEN".equals(pushData.getReceiveType()) && TextUtils.isEmpty(pushData.getMessage())) {
            return;
        }

        JPushChannel pushChannel = JPushChannel.getInstance(context);
        pushChannel.receivePushData(pushData);
    }
}
