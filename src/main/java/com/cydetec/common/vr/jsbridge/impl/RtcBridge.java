/*
 * Lets web page JavaScript drive a voice room through URL calls whose host is "live" and whose
 * path names an action (/join, /getMicStatus, /toggleMicro, /userVolumes, /weakNetwork, /quit,
 * /addLeaveAction). dispatchJsCall stores the page's delegate and JavaScript callback name in
 * callbackMap under the caller's key and the URL path, then posts a message to BridgeHandler,
 * which runs the matching private method on the main thread. Each of those methods calls the
 * RtcBridgeProxy held in webBridge with a UrlChangeListener, and invokeJsCallback hands the string
 * that listener receives back to the page. /join first asks for the record-audio permission where
 * it can and continues when onRequestPermissionsResult reports a grant. release replays any stored
 * leave action and then drops the key's state.
 */
package com.cydetec.common.vr.jsbridge.impl;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.client.HostWebDelegate;
import com.cydetec.common.vr.client.WebDelegate;
import com.cydetec.common.vr.client.WebViewDelegate;
import com.cydetec.common.vr.jsbridge.JsBridge;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.dependency.rtc.RtcBridgeProxy;
import com.cydetec.common.vr.trtc.TrtcEvent;
import com.cydetec.common.vr.trtc.UniformCallbackBean;
import com.cydetec.common.vr.webview.UrlChangeListener;
import com.cydetec.common.vr.webview.VrCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 语音采集模块JSBridge
 */
public class RtcBridge implements JsBridge {
    private static final String TAG = "DVrRtcBridgeCallback";
    /**
     * Request code sent with the record-audio request in createRoom and matched in
     * onRequestPermissionsResult; results with any other code are ignored there.
     */
    private static final int REQUEST_CODE_RECORD_AUDIO = 9343;
    /**
     * Room credentials from the last /join URL; they are shared by all keys, so a join for one key
     * overwrites those of another, and release clears them.
     */
    private String userId;
    private String roomId;
    private int sdkAppId;
    private String userSig;
    /**
     * Context-to-receiver pairs, both held weakly so this map keeps neither alive; walked by
     * unregisterReceivers.
     */
    private Map<WeakReference<Context>, WeakReference<BroadcastReceiver>> receivers;
    /**
     * Per-call state: caller key, then URL path such as "/join", then field name ("webview",
     * "jscallback", "permissioncallback", "jsaction") to the stored object. A reply looks up the
     * same key and path, so it reaches a page only when that page's request was recorded under
     * that pair.
     */
    private Map<String, HashMap<String, HashMap<String, Object>>> callbackMap = new HashMap<>();
    /**
     * Proxy that every room action goes through; each private action method skips its call when
     * this is null.
     */
    private VrCallback webBridge = new RtcBridgeProxy();

    /**
     * Message codes posted by dispatchJsCall, createRoom or onRequestPermissionsResult and routed
     * in BridgeHandler.handleMessage.
     */
    private static final int MSG_CREATE_ROOM = 0x01;
    private static final int MSG_GET_MIC_STATUS = 0x02;
    private static final int MSG_TOGGLE_MIC = 0x03;
    private static final int MSG_QUIT = 0x04;
    private static final int MSG_USER_VOLUMES = 0x05;
    private static final int MSG_WEAK_NETWORK = 0x06;
    /**
     * Bound to the main looper, so every room action runs on the main thread whichever thread
     * delivered the JavaScript call.
     */
    private BridgeHandler handler = new BridgeHandler(Looper.getMainLooper());

    /**
     * Static, so it holds no implicit outer reference; the bridge arrives through setBridge, and
     * each case does nothing while it is still null.
     */
    static class BridgeHandler extends Handler {

        RtcBridge bridge;

        public BridgeHandler(Looper looper) {
            super(looper);
        }

        public void setBridge(RtcBridge bridge) {
            this.bridge = bridge;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is unpacked as it was sent: a plain key for create, status, quit and weak
            // network, and a two-element array with the key at index 1 for toggle and volumes.
            switch (msg.what) {
                case MSG_CREATE_ROOM:
                    String key = (String) msg.obj;
                    if (bridge != null)
                        bridge.joinRoom(key);
                    break;
                case MSG_GET_MIC_STATUS:
                    String key1 = (String) msg.obj;
                    if (bridge != null)
                        bridge.getMicStatus(key1);
                    break;
                case MSG_TOGGLE_MIC:
                    String[] result = (String[]) msg.obj;
                    // Array order is {flag, key}, as built in dispatchJsCall for /toggleMicro.
                    String flag = result[0];
                    String key2 = result[1];
                    if (bridge != null)
                        bridge.toggleMicro(flag, key2);
                    break;
                case MSG_QUIT:
                    String key3 = (String) msg.obj;
                    if (bridge != null)
                        bridge.quit(key3);
                    break;
                case MSG_USER_VOLUMES:
                    String[] result1 = (String[]) msg.obj;
                    // Array order is {intervalMs, key}; only the key is passed on.
                    String key4 = result1[1];
                    if (bridge != null)
                        bridge.userVolumes(key4);
                    break;
                case MSG_WEAK_NETWORK:
                    String key5 = (String) msg.obj;
                    if (bridge != null)
                        bridge.weakNetwork(key5);
                    break;
                default:
                    break;
            }
        }
    }

    public RtcBridge() {
        // Links the handler back to this instance so queued messages reach its methods.
        handler.setBridge(this);
    }

    /**
     * Calls the proxy's onRequest with the credentials stored by createRoom; whatever string the
     * listener later receives goes to the page's /join callback. If createRoom could not parse
     * sdkAppID, sdkAppId keeps its previous value, which is 0 after construction or release.
     */
    private void joinRoom(String key) {
        if (webBridge != null) {
            webBridge.onRequest(sdkAppId, userId, roomId, userSig, new UrlChangeListener() {
                @Override
                public void onUrlChanged(String url) {
                    invokeJsCallback(key, "/join", url);
                }
            });
        }
    }

    /**
     * Each helper here pairs one proxy method with one path: onCancel answers "/getMicStatus",
     * setLoginCallback answers "/quit", onFailure answers "/userVolumes" and onComplete answers
     * "/weakNetwork".
     */
    private void getMicStatus(String key) {
        if (webBridge != null) {
            webBridge.onCancel(new UrlChangeListener() {
                @Override
                public void onUrlChanged(String url) {
                    invokeJsCallback(key, "/getMicStatus", url);
                }
            });
        }
    }

    private void quit(String key) {
        if (webBridge != null) {
            webBridge.setLoginCallback(new UrlChangeListener() {
                @Override
                public void onUrlChanged(String url) {
                    invokeJsCallback(key, "/quit", url);
                }
            });
        }
    }

    private void userVolumes(String key) {
        if (webBridge != null) {
            webBridge.onFailure(new UrlChangeListener() {
                @Override
                public void onUrlChanged(String url) {
                    invokeJsCallback(key, "/userVolumes", url);
                }
            });
        }
    }

    private void weakNetwork(String key) {
        if (webBridge != null) {
            webBridge.onComplete(new UrlChangeListener() {
                @Override
                public void onUrlChanged(String url) {
                    invokeJsCallback(key, "/weakNetwork", url);
                }
            });
        }
    }

    /**
     * Forwards to the proxy's onStart; the key is not used, so a pause for one key reaches the
     * proxy shared by all keys.
     */
    @Override
    public void onPause(String key) {
        if (webBridge != null) {
            webBridge.onStart();
        }
    }

    /**
     * Forwards to the proxy's onStop, again without using the key.
     */
    @Override
    public void onResume(String key) {
        if (webBridge != null) {
            webBridge.onStop();
        }
    }

    @Override
    public void onDestroyView(String key) {

    }

    @Override
    public void onStop(String key) {

    }

    @Override
    public void onStart(String key) {

    }

    /**
     * Unregisters and removes each entry whose context is the very same instance as activity
     * (identity, not equals); an entry whose receiver has already been collected is left in the
     * map.
     */
    private void unregisterReceivers(Context activity) {
        if (receivers != null && activity != null) {
            Iterator<Map.Entry<WeakReference<Context>, WeakReference<BroadcastReceiver>>> iterator = receivers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<WeakReference<Context>, WeakReference<BroadcastReceiver>> next = iterator.next();
                WeakReference<Context> weakReference = next.getKey();
                WeakReference<BroadcastReceiver> weakReference1 = next.getValue();
                Context wa = weakReference.get();
                if (wa != null && wa == activity) {
                    BroadcastReceiver receiver = weakReference1.get();
                    if (receiver != null) {
                        wa.unregisterReceiver(receiver);
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Two-level lookup in callbackMap that returns null when the key, the path or the field is
     * absent; the cast is unchecked, so a wrong target type only fails with ClassCastException
     * where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    private <T> T getCallbackValue(String key, String path, String field) {
        HashMap<String, HashMap<String, Object>> stringHashMapHashMap = callbackMap.get(key);
        if (stringHashMapHashMap != null && stringHashMapHashMap.get(path) != null) {
            return (T) stringHashMapHashMap.get(path).get(field);
        }
        return null;
    }

    @Override
    public void release(Context activity, String key) {
        VrManager.isCrossProcess();
        unregisterReceivers(activity);
        // If the page registered a leave action through /addLeaveAction, that action URL is run
        // through dispatchJsCall with the stored delegate, callback and permission requester, as
        // though the page had sent it. This has to happen before callbackMap.remove, which
        // discards those stored values.
        String jsAction = getCallbackValue(key, "/addLeaveAction", "jsaction");
        if (!TextUtils.isEmpty(jsAction)) {
            dispatchJsCall(activity, getCallbackValue(key, "/addLeaveAction", "webview"),
                    jsAction, getCallbackValue(key, "/addLeaveAction", "jscallback"),
                    getCallbackValue(key, "/addLeaveAction", "permissioncallback"), key);
        }
        // Clears the shared credentials and then the key's whole callback tree, so any later reply
        // for this key finds no delegate and invokeJsCallback sends nothing.
        userId = null;
        roomId = null;
        sdkAppId = 0;
        userSig = null;
        callbackMap.remove(key);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, String key) {
        VrManager.isCrossProcess();
    }

    /**
     * Host-delegate form; the delegate is cast to WebDelegate, so it must implement that
     * interface. Returns whether the URL was an RTC action.
     */
    @Override
    public boolean handleAction(Context context, HostWebDelegate activity, String url, String jsCallback, PermissionRequester permissionCallback, String key) {
        return dispatchJsCall(context, (WebDelegate) activity, url, jsCallback, permissionCallback, key);
    }

    /**
     * Plain WebView form, wrapped in a WebViewDelegate so both forms share dispatchJsCall.
     */
    @Override
    public boolean handleAction(Context context, WebView webView, String url, String jsCallback, PermissionRequester permissionCallback, String key) {
        return dispatchJsCall(context, new WebViewDelegate(webView), url, jsCallback, permissionCallback, key);
    }

    private boolean dispatchJsCall(Context context, WebDelegate webView, String url, String jsCallback, PermissionRequester permissionCallback, String key) {
        VrManager.isCrossProcess();
        boolean isRtcRoom = false;
        Uri uri = Uri.parse(url);
        if (!callbackMap.containsKey(key)) {
            HashMap<String, HashMap<String, Object>> map = new HashMap<>();
            callbackMap.put(key, map);
        }
        HashMap<String, HashMap<String, Object>> map = callbackMap.get(key);
        HashMap<String, Object> callback = map.get(uri.getPath());
        if (callback == null) {
            callback = new HashMap<>();
            map.put(uri.getPath(), callback);
        }
        if (TextUtils.equals("live", uri.getHost())) {
            if (TextUtils.equals("/join", uri.getPath())) {
                isRtcRoom = true;
                callback.put("webview", webView);
                callback.put("permissioncallback", permissionCallback);
                callback.put("jscallback", jsCallback);
                // /join also keeps the permission requester, because onRequestPermissionsResult
                // reads it from this entry to show the denial tip.
                createRoom(permissionCallback, uri, key);
            } else if (TextUtils.equals("/getMicStatus", uri.getPath())) {
                isRtcRoom = true;
                callback.put("webview", webView);
                callback.put("jscallback", jsCallback);
                Message message = Message.obtain();
                message.what = MSG_GET_MIC_STATUS;
                message.obj = key;
                handler.sendMessage(message);
            } else if (TextUtils.equals("/weakNetwork", uri.getPath())) {
                isRtcRoom = true;
                callback.put("webview", webView);
                callback.put("jscallback", jsCallback);
                Message message = Message.obtain();
                message.what = MSG_WEAK_NETWORK;
                message.obj = key;
                handler.sendMessage(message);
            } else if (TextUtils.equals("/userVolumes", uri.getPath())) {
                isRtcRoom = true;
                callback.put("webview", webView);
                callback.put("jscallback", jsCallback);
                String intervalMs = uri.getQueryParameter("intervalMs");
                Message message = Message.obtain();
                String[] params = new String[]{intervalMs, key};
                message.obj = params;
                message.what = MSG_USER_VOLUMES;
                handler.sendMessage(message);
            } else if (TextUtils.equals("/toggleMicro", uri.getPath())) {
                isRtcRoom = true;
                callback.put("webview", webView);
                callback.put("jscallback", jsCallback);
                String flag = uri.getQueryParameter("flag");
                Message message = Message.obtain();
                String[] params = new String[]{flag, key};
                message.obj = params;
                message.what = MSG_TOGGLE_MIC;
                handler.sendMessage(message);
            } else if (TextUtils.equals("/quit", uri.getPath())) {
                isRtcRoom = true;
                callback.put("webview", webView);
                callback.put("jscallback", jsCallback);
                Message message = Message.obtain();
                message.what = MSG_QUIT;
                message.obj = key;
                handler.sendMessage(message);
            } else if (TextUtils.equals("/addLeaveAction", uri.getPath())) {
                isRtcRoom = true;
                callback.put("webview", webView);
                callback.put("jscallback", jsCallback);
                callback.put("permissioncallback", permissionCallback);
                // The leave action is a full action URL that release replays later; the page gets
                // an immediate '1' reply on the calling thread, with no handler round trip.
                callback.put("jsaction", uri.getQueryParameter("action"));
                webView.loadUrl("javascript:" + jsCallback + "('1')");
            }
        }
        return isRtcRoom;
    }

    /**
     * Saves the credentials from the query, then either asks for RECORD_AUDIO (API 23 and up with
     * a requester), leaving the join to onRequestPermissionsResult, or posts MSG_CREATE_ROOM at
     * once.
     */
    private void createRoom(PermissionRequester permissionCallback, Uri uri, String key) {
        // the query carries the userSig credential, so it is left out of the log
        VrLog.logFormat("createRoom uri = %s", uri.buildUpon().clearQuery().build());
        userId = uri.getQueryParameter("userID");
        userSig = uri.getQueryParameter("userSig");
        roomId = uri.getQueryParameter("roomID");
        try {
            // A missing or non-numeric sdkAppID makes parseInt throw NumberFormatException (null
            // does too), which is caught and leaves sdkAppId unchanged.
            sdkAppId = Integer.parseInt(uri.getQueryParameter("sdkAppID"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionCallback != null) {
            permissionCallback.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_RECORD_AUDIO);
        } else {
            Message message = Message.obtain();
            message.what = MSG_CREATE_ROOM;
            message.obj = key;
            handler.sendMessage(message);
        }
    }

    private void toggleMicro(String flag, String key) {
        // Only the exact string "1" gives true; "0", any other value or a missing flag gives
        // false.
        boolean b = TextUtils.equals(flag, "1");
        if (webBridge != null) {
            webBridge.onResult(b, new UrlChangeListener() {
                @Override
                public void onUrlChanged(String url1) {
                    invokeJsCallback(key, "/toggleMicro", url1);
                }
            });
        }
    }

    /**
     * Builds a javascript: URL that calls the stored callback with url as one single-quoted
     * argument; for example, callback "onJoin" and url "ok" give javascript:onJoin('ok'). Nothing
     * is sent unless both a delegate and a non-empty callback name were stored for this key and
     * path.
     */
    private void invokeJsCallback(String key, String path, String url) {
        String jscallback = getCallbackValue(key, path, "jscallback");
        WebDelegate webDelegate = getCallbackValue(key, path, "webview");
        if (webDelegate != null && !TextUtils.isEmpty(jscallback)) {
            webDelegate.loadUrl("javascript:" + jscallback + "('" + url + "')");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean neverAskAgainSelected, String key) {
        VrManager.isCrossProcess();
        if (requestCode == REQUEST_CODE_RECORD_AUDIO) {
            // When the user chose never to be asked again, no join is attempted: the requester
            // stored with /join shows a tip pointing to the system permission settings, and the
            // page gets no reply in this branch.
            if (neverAskAgainSelected) {
                PermissionRequester permissionCallback = getCallbackValue(key, "/join", "permissioncallback");
                if (permissionCallback != null) {
                    permissionCallback.showPermissionTip("录音未授权", "为保证您的应用能正常使用录音功能，请前往设置—应用—权限管理中开启录音权限", "", null);
                }
            } else {
                // Only the first result is checked, matching the single permission requested in
                // createRoom; a grant posts MSG_CREATE_ROOM, while a denial or an empty result
                // sends the page a failure JSON built from the stored user and room IDs and the
                // no-microphone event.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Message message = Message.obtain();
                    message.what = MSG_CREATE_ROOM;
                    message.obj = key;
                    handler.sendMessage(message);
                } else {
                    invokeJsCallback(key, "/join", new UniformCallbackBean(userId, roomId, TrtcEvent.TRTC_EVENT_FAIL_NO_MIC_PERMISSION).toJsonString());
                }
            }
        }
    }
}
