/*
 * Sends messages meant for the Flutter side as in-process broadcasts. A message name and a data
 * string become extras on an Intent with ACTION_COMMON_EVENT_MESSAGE. The Intent goes through
 * LocalBroadcastManager, so only receivers registered in this app process get it.
 */
package com.galdarix.uhome.mall.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.uplus.log.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MessageFlutterUtil {

    // 页面跳转到首页的指定tab，如果符合条件需要发送广播消息
    public static final String JUMP_MAIN_TAB_VALUE = "flutter_package_main_jump_tabbar";
    public static final String JUMP_MAIN_TAB_INDEX_VALUE = "flutter_package_main_jump_tabbar_index";
    public static final String JUMP_MAIN_TAB_ROUTE_VALUE = "flutter_package_main_jump_tabbar_route";

    // -----------------------------------------------------------广播发送-----------------------------------------------------------------------------
    public static final String ACTION_COMMON_EVENT_MESSAGE = "com.galdarix.uhome.uplus.message.COMMON_EVENT_MESSAGE";
    // 目标跳转页面Value
    public static final String JUMP_TARGET_VALUE = "flutter_package_main_jump_target";
    // 消息名称KEY
    public static final String MESSAGE_NAME_KEY = "messageName";
    // 消息Data KEY
    public static final String MESSAGE_DATA_KEY = "messageData";
    // 目标跳转页面的URL Value
    public static final String TARGET_URL_KEY = "targetUrl";

    /**
     * 发送给flutter的消息
     * @param context 上下文
     * @param messageName 消息类型名称
     * @param messageData 消息内容
     */
    public static void sendLocalBroadcast(Context context, String messageName, String messageData) {
        // The capacity of 2 fits the two entries.
        Map<String, String> map = new HashMap<>(2);
        map.put(MESSAGE_NAME_KEY, messageName);
        map.put(MESSAGE_DATA_KEY, messageData);
        Intent intent = new Intent(ACTION_COMMON_EVENT_MESSAGE);
        Set<String> keys = map.keySet();
        // Each map key becomes a string extra under the same name, null values included. Iteration
        // order does not matter here.
        for (String key : keys) {
            String value = map.get(key);
            intent.putExtra(key, value);
        }
        // The map is logged only after the broadcast has been sent.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        Log.logger().info("sendmsg to flutter:" + map.toString());
    }
}
