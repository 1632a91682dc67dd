/*
 * Opens a target page in the mall by handing its URL to the Flutter side through a local
 * broadcast. If the main activity is already running, the URL is sent at once. Otherwise the mall
 * main page is opened, the URL is held in mPageUrl, and a one-shot receiver waits for the Flutter
 * main-page-shown broadcast before sending it. Only absolute URLs with both a scheme and a host
 * are forwarded.
 */
package com.galdarix.uhome.mall.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.mall.main.MainActivity;
import com.galdarix.uhome.mall.util.MessageFlutterUtil;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.json.JSONObject;

/**
 * 开启链接
 */
public class OpenLink {

    public static final String KEY_MESSAGE_NAME_MAIN_PAGE_SHOW = "message_name_main_page_show";
    /**
     * volatile lets the double-checked locking in getInstance hand out a fully constructed
     * instance.
     */
    private static volatile OpenLink INSTANCE;
    private final String mainPageUrl = "https://mall.example/mallapp/home/index.html";
    /**
     * Holds the pending URL for the deferred path. It is cleared on each startLink call and read
     * by the receiver.
     */
    private String mPageUrl;


    private OpenLink() {

    }

    public static OpenLink getInstance() {
        if (INSTANCE == null) {
            synchronized (OpenLink.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OpenLink();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 启动指定页面
     *
     * @param context 上下文
     * @param pageUrl 对指定指定地址，非指定地址为mainPageUrl
     */
    public void startLink(Context context, String pageUrl) {
        // Cleared first so that a receiver still registered from an earlier call does not send a
        // stale URL when the activity is already running.
        mPageUrl = null;
        if (MainActivity.isRunning) {//已经启动
            sendTargetUrl2Flutter(context, pageUrl);
        } else {
            //启动活动并发送广播
            jumpMainPage();
            // Stored even when empty, but the receiver is registered only for a non-empty URL, so
            // an empty one just opens the main page.
            this.mPageUrl = pageUrl;
            if (!TextUtils.isEmpty(pageUrl)) {
                listenFlutterMainPageShowToBroadcast(context);
            }
        }
    }

    /**
     * 监听Flutter的message_name_main_page_show通知,发送路径广播
     */
    private void listenFlutterMainPageShowToBroadcast(Context context) {
        IntentFilter intentFilter = new IntentFilter(KEY_MESSAGE_NAME_MAIN_PAGE_SHOW);
        if (context != null) {
            LocalBroadcastManager.getInstance(context).registerReceiver(eventMessageMainPageShowBroadcastReceiver, intentFilter);
        }
    }

    /**
     * 等Flutter主页面初始化后，发送路径到Flutter
     */
    private BroadcastReceiver eventMessageMainPageShowBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters on the first notification, so each registration delivers the pending URL
            // at most once.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(eventMessageMainPageShowBroadcastReceiver);
            if (mPageUrl != null) {
                sendTargetUrl2Flutter(context.getApplicationContext(), mPageUrl);
            }
        }
    };

    /**
     * 发送路径到Flutter
     */
    private void sendTargetUrl2Flutter(Context context, String pageUrl) {
        if (!TextUtils.isEmpty(pageUrl) && isFullUri(pageUrl)) {
            try {
                JSONObject object = new JSONObject();
                object.put("targetUrl", String.valueOf(pageUrl));
                MessageFlutterUtil.sendLocalBroadcast(context, "flutter_package_main_jump_target", object.toString());
            } catch (Exception e) {
                Log.logger()
                        .error("launch page send message to flutter error", e);
            }
        }
    }

    /**
     * 启动商城主页面
     */
    private void jumpMainPage() {
        VirtualDomain.getInstance().goToPage(mainPageUrl);
    }

    private boolean isFullUri(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        boolean fullUri = false;
        try {
            Uri uri = Uri.parse(pageUrl);
            // A URL is full only when both scheme and host are non-empty; a parse exception is
            // logged and leaves the result false.
            if (!TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost())) {
                fullUri = true;
            }
        } catch (Exception e) {
            UpPluginLog.logger()
                    .warn("url error, url = " + pageUrl + ", exp = " + e);
        }
        return fullUri;
    }


}
