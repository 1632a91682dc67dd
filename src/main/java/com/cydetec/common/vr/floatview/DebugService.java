/*
 * Owns the floating debug panel and the row lists it shows, and receives log messages from bound
 * clients through a Messenger. Each message with what MESSAGE_WHAT carries a "tabId" and a "msg".
 * For the action tab, "onPause" saves the panel state and removes the panel, and "onResume"
 * recreates it from that state; bridge and event messages append a row. The heartbeat's onTimeout
 * refreshes system or net rows only for the tab currently on screen. The service is also the
 * panel's data source, so it changes its own lists and then tells the panel to redraw.
 */
package com.cydetec.common.vr.floatview;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.cydetec.common.vr.bridge.ThreadSafeList;
import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.cache.util.DateUtils;
import com.cydetec.common.vr.floatview.debug.CommonDebugModel;
import com.cydetec.common.vr.floatview.debug.DebugLogStore;
import com.cydetec.common.vr.rtc.model.http.ApiUrls;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DebugService
        extends Service
        implements DebugPanelView.DebugDataSource, TimeoutListener {

    private static final String TAG = "DebugService";

    public static final String COMPONENT_NAME = "com.cydetec.common.vr.floatview.DebugService";
    /**
     * Messages with any other what value are ignored by MessageHandler.
     */
    public static final int MESSAGE_WHAT = 100;

    /**
     * These ids double as the panel's tab tags; the action tab has no tab in the panel and is used
     * only for pause/resume messages.
     */
    public static final String TAB_SYSTEM = "system";
    public static final String TAB_BRIDGE = "bridge";
    public static final String TAB_NET = "net";
    public static final String TAB_ACTION = "action";
    public static final String TAB_EVENT = "event";

    public static final String KEY_URL = "url";

    /**
     * Clients bind to obtain this Messenger; its handler forwards messages to dispatchMessage.
     */
    private final Messenger messenger = new Messenger(new MessageHandler(this));

    private List<CommonDebugModel> systemItems = new ArrayList<>();
    private List<CommonDebugModel> bridgeItems = new ArrayList<>();
    private List<CommonDebugModel> netItems = new ArrayList<>();
    private List<CommonDebugModel> actionItems = new ArrayList<>();
    private List<CommonDebugModel> eventItems = new ArrayList<>();

    private List<String> urls = new ArrayList<>();

    /**
     * Fetched once from DebugLogStore.NET on the first net refresh, then reused.
     */
    private ThreadSafeList<String> netSource;

    private DebugPanelView panel;
    private TimerHandler heartbeat;
    /**
     * Panel state kept between an "onPause" and the following "onResume".
     */
    private Bundle savedState;

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /**
     * The panel is shown as soon as the service is created; the heartbeat is then created with
     * this service as its TimeoutListener and started with 2000 and true.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        startPanel(null);
        heartbeat = new TimerHandler(this);
        heartbeat.start(2000, true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Clears the data, removes any pending heartbeat callbacks so onTimeout cannot touch a removed
     * panel, then removes the overlay.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clearAllItems();
        if (heartbeat != null)
            heartbeat.removeCallbacksAndMessages(null);
        stopPanel();
    }

    /**
     * Does nothing if a panel already exists, so a repeated "onResume" does not add a second
     * overlay.
     */
    private void startPanel(Bundle state) {
        if (panel == null) {
            panel = new DebugPanelView(this, state);
            panel.setDataSource(this);
            panel.show();
        }
    }

    private void stopPanel() {
        if (panel != null) {
            panel.destroy();
            panel = null;
        }
    }

    /**
     * Empties every list in place, so adapters holding these lists see empty data, and drops any
     * saved panel state.
     */
    private void clearAllItems() {
        systemItems.clear();
        bridgeItems.clear();
        netItems.clear();
        actionItems.clear();
        eventItems.clear();
        urls.clear();
        savedState = null;
    }

    /**
     * Other action strings are ignored.
     */
    private void handleTabAction(String actionId) {
        if (TextUtils.equals(actionId, "onPause")) {
            if (panel != null)
                savedState = panel.saveState();
            stopPanel();
        } else if (TextUtils.equals(actionId, "onResume"))
            startPanel(savedState);
    }

    /**
     * Rows from messages have an empty title; the panel is notified only while it exists, but the
     * row is kept either way.
     */
    private void addBridgeItem(String log) {
        CommonDebugModel model = new CommonDebugModel("", log, true);
        bridgeItems.add(model);
        if (panel != null)
            panel.notifyBridgeChanged();
    }

    private void addEventItem(String log) {
        CommonDebugModel model = new CommonDebugModel("", log, true);
        eventItems.add(model);
        if (panel != null)
            panel.notifyEventChanged();
    }

    /**
     * Rebuilds the ten system rows from scratch on every refresh so they never pile up; the last
     * row records when the refresh happened.
     */
    private void loadSystemItems() {
        systemItems.clear();
        String appId = VrManager.getBaseUrl();
        systemItems.add(new CommonDebugModel("AppId", appId));
        String appSecret = VrManager.getAppVersion();
        systemItems.add(new CommonDebugModel("AppSecret", appSecret));
        String domain = ApiUrls.getBaseUrl();
        systemItems.add(new CommonDebugModel("Domain", domain));
        String url = VrManager.getCurrentUrl();
        systemItems.add(new CommonDebugModel("Url", url));
        String ua = VrManager.getUserAgent();
        systemItems.add(new CommonDebugModel("UA", ua));
        String cookieDomain = VrManager.getCookieDomain();
        systemItems.add(new CommonDebugModel("CookieDomain", cookieDomain));
        String cookie = VrManager.getCookie();
        systemItems.add(new CommonDebugModel("Cookie", cookie));
        int retryCount = VrManager.getStatusCode();
        systemItems.add(new CommonDebugModel("RetryCount", retryCount + ""));
        String staticData = VrManager.getStaticDataString();
        systemItems.add(new CommonDebugModel("StaticData", staticData));
        systemItems.add(new CommonDebugModel("RefreshTime", DateUtils.formatNowMillis() + ""));
        if (panel != null)
            panel.notifySystemChanged();
    }

    /**
     * Cleared first so that repeated calls to getUrls keep exactly four entries.
     */
    private void loadUrls() {
        urls.clear();
        urls.add("https://api-gateway.example");
        urls.add("http://test5-i.api-gateway.example");
        urls.add("https://api-gateway-jp.example");
        urls.add("http://dev1.i.api.open.example");
    }

    /**
     * Moves every pending network log into netItems, then clears the source so each log is added
     * once.
     */
    private void loadNetItems() {
        if (netSource == null)
            netSource = DebugLogStore.NET.getLogs();
        int size = netSource.size();
        if (size == 0)
            return;
        for (int i = 0; i < size; i++) {
            String msg = netSource.get(i);
            CommonDebugModel item = new CommonDebugModel("", msg, true);
            netItems.add(item);
        }
        netSource.clear();
        if (panel != null)
            panel.notifyNetChanged();
    }

    /**
     * Only the system and net tabs are refreshed here; bridge and event rows arrive through
     * messages instead.
     */
    @Override
    public void onTimeout() {
        if (panel != null) {
            String tabId = panel.getCurrentTab();
            if (TextUtils.equals(tabId, TAB_ACTION)) {
            } else if (TextUtils.equals(tabId, TAB_SYSTEM))
                loadSystemItems();
            else if (TextUtils.equals(tabId, TAB_NET))
                loadNetItems();
            else if (TextUtils.equals(tabId, TAB_EVENT)) {
            }
        }
    }

    /**
     * Returns the live list for the tab, which the panel binds to directly.
     */
    @Override
    public List<CommonDebugModel> getItems(String tabId) {
        if (TextUtils.equals(tabId, TAB_SYSTEM))
            return systemItems;
        else if (TextUtils.equals(tabId, TAB_BRIDGE))
            return bridgeItems;
        else if (TextUtils.equals(tabId, TAB_NET))
            return netItems;
        else if (TextUtils.equals(tabId, TAB_ACTION))
            return actionItems;
        else if (TextUtils.equals(tabId, TAB_EVENT))
            return eventItems;
        // An unknown tab id gets a new empty list that is not linked to any stored data.
        return new ArrayList<>();
    }

    @Override
    public List<String> getUrls() {
        loadUrls();
        return urls;
    }

    /**
     * Messages whose bundle names no known tab, or has no tab id at all, are dropped.
     */
    private void dispatchMessage(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle != null) {
            String log = bundle.getString("msg");
            String tabId = bundle.getString("tabId");
            if (TextUtils.equals(tabId, TAB_ACTION))
                handleTabAction(log);
            else if (TextUtils.equals(tabId, TAB_BRIDGE))
                addBridgeItem(log);
            else if (TextUtils.equals(tabId, TAB_EVENT))
                addEventItem(log);
        }
    }

    /**
     * Holds the service only weakly, so the Messenger does not keep it alive; after the service is
     * collected, messages are dropped.
     */
    private static class MessageHandler
            extends Handler {

        private WeakReference<DebugService> service;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_WHAT) {
                DebugService service = this.service.get();
                if (service != null)
                    service.dispatchMessage(msg);
            }
        }

        private MessageHandler(DebugService service) {
            this.service = new WeakReference<>(service);
        }
    }
}
