/*
 * Routes the action URLs that page scripts send through the JS bridge to native handlers, and
 * answers the page by calling a named JS function through VrView.evaluateJs. The two call entry
 * points feed dispatchAction. It first records reconnectable requests, then tries a chain of
 * handlers in a fixed order; the first one that returns true stops the chain, and the fallback
 * runs last. Some requests are not answered at once: their callback is stored in pendingCallbacks
 * under the URI path. It is answered later by onActivityResult, reportError or setWebViewState, or
 * replayed by attachListener or reconnectLive. release nulls every collaborator, so no other
 * method should be called after it.
 */
package com.cydetec.common.vr.bridge.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.cydetec.common.vr.VrView;
import com.cydetec.common.vr.VrViewCallback;
import com.cydetec.common.vr.bridge.FinishListener;
import com.cydetec.common.vr.bridge.MessageHandler;
import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.bridge.VrSdk;
import com.cydetec.common.vr.bridge2.BridgeResult;
import com.cydetec.common.vr.bridge2.JsBridgeCallback;
import com.cydetec.common.vr.bridge2.WebViewState;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.server.SocketServiceManager;
import com.cydetec.common.vr.util.MessageUtils;
import com.cydetec.common.vr.util.WebRouteUtil;
import com.cydetec.common.vr.webview.JsBridge;
import com.calroto.vr.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 注入webview的js接口action routing
 *
 * 该类负责处理js发向native的消息动作
 */
public class JsActionHandler implements JsBridgeCallback {
    /**
     * Keys of the small map kept per pending request: the full action URL and the JS function to
     * call back.
     */
    private static final String ACTION_URL_KEY = "actionUrl";
    private static final String FUNC_NAME_KEY = "funcName";
    /**
     * 重连时重新派发，不记录回调
     */
    private static final int MODE_RECONNECT = 0;
    /**
     * The two call modes differ only inside recordPending; anything other than MODE_RECONNECT
     * records the request there.
     */
    private static final int MODE_BACKFEED = 1;
    private static final int MODE_LISTEN = 2;
    private JsBridge webViewCallback;
    private MessageHandler messenger;
    private MessageHandler.MessageCallback messageCallback;
    private VrViewCallback listener;
    private String logicId;
    private VrView vrView;
    private WebView webView;
    private WebViewState webViewState;
    /**
     * Pending requests keyed by URI path only, so host and query are ignored and a newer request
     * for the same path replaces the older one.
     */
    private Map<String, HashMap<String, String>> pendingCallbacks = new HashMap<>();

    public JsActionHandler(VrView vrView,
                           MessageHandler messenger,
                           MessageHandler.MessageCallback messageCallback,
                           JsBridge webViewCallback,
                           String logicId) {
        // The WebView is taken from vrView once here; its current URL is sent with every messenger
        // request.
        this.vrView = vrView;
        this.webView = vrView.getWebView();
        this.messenger = messenger;
        this.messageCallback = messageCallback;
        this.webViewCallback = webViewCallback;
        this.logicId = logicId;
    }

    private JsActionHandler() {
    }

    @Override
    public void onCallAndListen(String actionUrl, String functionName) {
        if (vrView != null) {
            vrView.sendJsEvent("callAndListen", actionUrl + " functionName: " + functionName);
            dispatchAction(actionUrl, functionName, MODE_LISTEN);
        }
    }

    @Override
    public void onCallAndBackfeed(String actionUrl, String functionName) {
        VrLog.logFormat("callAndBackfeed actionUrl = %s functionName = %s mVrFragmentCallBack = %s", actionUrl, functionName, listener);
        if (vrView != null) {
            vrView.sendJsEvent("callAndBackfeed", actionUrl + " functionName: " + functionName);
            dispatchAction(actionUrl, functionName, MODE_BACKFEED);
        }
    }

    /**
     * Hands the static data JSON from the JsBridge straight to the given JS callback; it does
     * nothing once release has nulled the bridge or the view.
     */
    @Override
    public void onGetStaticData(String callback) {
        if (webViewCallback != null) {
            String json = webViewCallback.getStaticData();
            if (vrView != null) {
                vrView.evaluateJs(callback, json);
            }
        }
    }

    /**
     * Handler order matters: common queries come first, so their paths never reach the listener's
     * saveImage check or the messenger. Any exception from parsing or from a handler is caught and
     * dropped, and the page then gets no reply.
     */
    private void dispatchAction(String actionUrl, String functionName, int mode) {
        try {
            Uri uri = Uri.parse(actionUrl);
            if (uri == null) {
                return;
            }
            // Recording happens before routing, so even a request consumed by an early handler is
            // remembered for reconnect or listener replay.
            recordPending(actionUrl, functionName, uri, mode);
            if (handleCommonQuery(actionUrl, functionName, uri)) return;
            if (handleExternalRoute(actionUrl, functionName, uri)) return;
            if (handleCommonRoute(actionUrl, functionName, uri)) return;
            if (handleLiveRoute(actionUrl, functionName, uri)) return;
            handleFallback(actionUrl, functionName, uri);
        } catch (Exception ignored) {
        }
    }

    /**
     * Handles only the "common" host. With the SDK uninitialized or no messenger, the secondary
     * handler from VrManager gets the action. Otherwise the URL goes over the messenger with the
     * callback name, page URL and logicId. It counts as handled only when the reply's boolean
     * value is true; false lets the fallback run.
     */
    private boolean handleCommonRoute(String actionUrl, String functionName, Uri uri) {
        if (TextUtils.equals("common", uri.getHost())) {
            if (!VrSdk.isInitialized() || messenger == null) {
                if (VrManager.getSecondaryHandler() != null) {
                    if (VrManager.getSecondaryHandler().handleAction(vrView.getActivity(), webView, actionUrl, functionName, vrView, logicId)) return true;
                }
            } else {
                Message msg = MessageUtils.createMessage(200029, actionUrl);
                Bundle data = msg.getData();
                data.putString("callback", functionName);
                data.putString("url", webView.getUrl());
                data.putString("logicId", logicId);
                msg.setData(data);
                Message result = messenger.sendMessage(msg, messageCallback);
                if (MessageUtils.getBooleanValue(result)) return true;
            }
        }
        return false;
    }

    /**
     * Same path as handleCommonRoute, but for the "live" host: it delegates to the primary handler
     * instead of the secondary one and uses a different message code.
     */
    private boolean handleLiveRoute(String actionUrl, String functionName, Uri uri) {
        if (TextUtils.equals("live", uri.getHost())) {
            if (!VrSdk.isInitialized() || messenger == null) {
                if (VrManager.getPrimaryHandler() != null) {
                    if (VrManager.getPrimaryHandler().handleAction(vrView.getActivity(), webView, actionUrl, functionName, vrView, logicId)) return true;
                }
            } else {
                Message msg = MessageUtils.createMessage(200030, actionUrl);
                Bundle data = msg.getData();
                data.putString("callback", functionName);
                data.putString("url", webView.getUrl());
                data.putString("logicId", logicId);
                msg.setData(data);
                Message result = messenger.sendMessage(msg, messageCallback);
                if (MessageUtils.getBooleanValue(result)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Last stop for every URL not consumed earlier. Some "common" paths are served here directly;
     * every other URL goes to the JsBridge, whose FinishListener passes its data to the page
     * callback. Nothing is answered when the JsBridge has been released.
     */
    private void handleFallback(String actionUrl, String functionName, Uri uri) {
        if (webViewCallback != null) {
            Context activity = vrView.getActivity();
            if (TextUtils.equals("common", uri.getHost())) {
                // Share and router requests reply "1" after running the action and "0" when their
                // query parameter is missing or empty.
                if (TextUtils.equals("/actionShare", uri.getPath())) {
                    String shareInfo = uri.getQueryParameter("sharePublicEntity");
                    if (!TextUtils.isEmpty(shareInfo)) {
                        webViewCallback.doShare(activity, shareInfo);
                        vrView.evaluateJs(functionName, "1");
                        vrView.sendJsEvent("actionShareInNative", shareInfo);
                    } else {
                        vrView.evaluateJs(functionName, "0");
                    }
                    return;
                }
                if (TextUtils.equals("/actionRouter", uri.getPath())) {
                    String router = uri.getQueryParameter("router");
                    if (!TextUtils.isEmpty(router)) {
                        webViewCallback.doRouter(activity, router);
                        vrView.evaluateJs(functionName, "1");
                        vrView.sendJsEvent("actionRouter", router);
                    } else {
                        vrView.evaluateJs(functionName, "0");
                    }
                    return;
                }
                if (TextUtils.equals("/getDeviceInfo", uri.getPath())) {
                    vrView.evaluateJs(functionName, webViewCallback.getStaticData());
                    return;
                }
                // The microphone check is turned into a /requestPermission URL with title,
                // description and the RECORD_AUDIO permission. It is then dispatched again from
                // the start, so it goes through the whole handler chain.
                if (TextUtils.equals("/detectMicro", uri.getPath())) {
                    Map<String, String> params = new HashMap<>();
                    params.put("title", activity.getString(R.string.cl_permission_tip));
                    params.put("des", activity.getString(R.string.cl_permission_des));
                    params.put("permission", "RECORD_AUDIO");
                    dispatchAction(WebRouteUtil.buildUrl(uri, "/requestPermission", params), functionName, MODE_BACKFEED);
                    return;
                }
                if (TextUtils.equals("/getUserInfo", uri.getPath())) {
                    vrView.evaluateJs(functionName, webViewCallback.getUserInfo());
                    return;
                }
                // The login reply is deferred: the callback is stored under "/login" and answered
                // by onActivityResult when the login screen returns with REQUEST_CODE_LOGIN.
                if (TextUtils.equals("/login", uri.getPath())) {
                    webViewCallback.requestLogin(activity, vrView.getUrl(), VrManager.REQUEST_CODE_LOGIN);
                    HashMap<String, String> actionMap = new HashMap<>();
                    actionMap.put(ACTION_URL_KEY, actionUrl);
                    actionMap.put(FUNC_NAME_KEY, functionName);
                    pendingCallbacks.put(uri.getPath(), actionMap);
                    return;
                }
                // "Append" hands the URL to the SDK router, or to the callback dispatcher when the
                // SDK is not initialized. "Replace" and "Single" both load it into this view. Any
                // other way does nothing, and no path here calls the JS callback.
                if (TextUtils.equals("/openWebView", uri.getPath())) {
                    String way = uri.getQueryParameter("way");
                    String source = uri.getQueryParameter("url");
                    if (TextUtils.equals("Append", way)) {
                        if (VrSdk.isInitialized()) {
                            VrSdk.getRouter().onResult(source, false);
                        } else {
                            VrManager.getCallbackDispatcher().onResult(source, false);
                        }
                    } else if (TextUtils.equals("Replace", way)) {
                        vrView.loadUrl(source);
                    } else if (TextUtils.equals("Single", way)) {
                        vrView.loadUrl(source);
                    }
                    return;
                }
            }
            webViewCallback.onActionUrlWithCallBack(activity, actionUrl, functionName, new FinishListener() {
                @Override
                public void onFinished(String callbackData) {
                    vrView.evaluateJs(functionName, callbackData);
                }
            }, messageCallback);
        }
    }

    /**
     * Every URL, whatever its host, is first offered to the attached listener's saveImage; a true
     * return consumes it.
     */
    private boolean handleExternalRoute(String actionUrl, String functionName, Uri uri) {
        if (listener != null) {
            if (listener.saveImage(uri, functionName)) return true;
        }
        return false;
    }

    /**
     * Serves "common" queries that need no outside handler. /webViewState and /webViewError only
     * store the callback, to be answered later by setWebViewState and reportError.
     */
    private boolean handleCommonQuery(String actionUrl, String functionName, Uri uri) {
        if (TextUtils.equals("common", uri.getHost())) {
            if (TextUtils.equals("/wsConnectionId", uri.getPath())) {
                String wsConnectionId = SocketServiceManager.getInstance().getConnectionId();
                vrView.evaluateJs(functionName, wsConnectionId);
                return true;
            }
            if (TextUtils.equals("/restartHistoryUrl", uri.getPath())) {
                // The page always receives a JSON array string: "[]" when there are no logs or the
                // log list is empty.
                if (VrManager.getLogs() == null || VrManager.getLogs().length() == 0) {
                    vrView.evaluateJs(functionName, "[]");
                } else {
                    vrView.evaluateJs(functionName, VrManager.getLogs().toString());
                }
                return true;
            }
            if (TextUtils.equals("/webViewState", uri.getPath())) {
                HashMap<String, String> actionMap = new HashMap<>();
                actionMap.put(ACTION_URL_KEY, actionUrl);
                actionMap.put(FUNC_NAME_KEY, functionName);
                pendingCallbacks.put(uri.getPath(), actionMap);
                return true;
            }
            if (TextUtils.equals("/webViewError", uri.getPath())) {
                HashMap<String, String> actionMap = new HashMap<>();
                actionMap.put(ACTION_URL_KEY, actionUrl);
                actionMap.put(FUNC_NAME_KEY, functionName);
                pendingCallbacks.put(uri.getPath(), actionMap);
                return true;
            }
            // 返回当前webview状态
            if (TextUtils.equals("/getWebViewState", uri.getPath())) {
                // A state that has never been set is created with its defaults, so the first query
                // returns active 1, Portrait, minimized 0.
                if (webViewState == null) {
                    webViewState = new WebViewState();
                }
                vrView.evaluateJs(functionName, webViewState.toJson());
                return true;
            }
        }
        return false;
    }

    private void recordPending(String actionUrl, String functionName, Uri uri, int mode) {
        // Reconnect dispatches reuse the stored /join entry, so they must not remove it.
        if (mode == MODE_RECONNECT) {
            return;
        }
        // The entry for this path is always cleared first; only /changeWebWindowState and /join
        // are stored again here, and the other deferred paths re-store themselves in their
        // handlers.
        pendingCallbacks.remove(uri.getPath());
        if (TextUtils.equals("/changeWebWindowState", uri.getPath())) {
            HashMap<String, String> actionMap = new HashMap<>();
            actionMap.put(ACTION_URL_KEY, actionUrl);
            actionMap.put(FUNC_NAME_KEY, functionName);
            pendingCallbacks.put(uri.getPath(), actionMap);
        } else if (TextUtils.equals("/join", uri.getPath())) {
            HashMap<String, String> actionMap = new HashMap<>();
            actionMap.put(ACTION_URL_KEY, actionUrl);
            actionMap.put(FUNC_NAME_KEY, functionName);
            pendingCallbacks.put(uri.getPath(), actionMap);
        }
    }

    /**
     * The parameter is the pending path key, not a full URL. The entry stays in the map, so each
     * later result calls the same JS function again.
     */
    private void respondPending(String actionUrl, String result) {
        HashMap<String, String> actionMap = pendingCallbacks.get(actionUrl);
        if (actionMap != null) {
            String functionName = actionMap.get(FUNC_NAME_KEY);
            vrView.evaluateJs(functionName, result);
        }
    }
    /******************************************************************************************************************
     *                                      OPEN APIs
     ******************************************************************************************************************/


    public void attachListener(VrViewCallback listener) {
        // Replays a window state request that arrived before any listener was attached, by handing
        // its stored action URL to the new listener.
        this.listener = listener;
        HashMap<String, String> actionMap = pendingCallbacks.get("/changeWebWindowState");
        if (actionMap != null) {
            String action = actionMap.get(ACTION_URL_KEY);
            if (!TextUtils.isEmpty(action) && this.listener != null) {
                this.listener.setText(action);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == VrManager.REQUEST_CODE_LOGIN) {
            // After release the map is null, so a late activity result returns quietly.
            HashMap<String, String> loginPending = pendingCallbacks == null ? null : pendingCallbacks.get("/login");
            if (loginPending == null || vrView == null) {
                return;
            }
            String functionName = loginPending.get(FUNC_NAME_KEY);
            // RESULT_OK maps to "1" and RESULT_CANCELED to "-1"; any other result code is reported
            // as "0".
            String result = "0";
            if (resultCode == Activity.RESULT_OK) {
                result = "1";
            } else if (resultCode == Activity.RESULT_CANCELED) {
                result = "-1";
            }
            vrView.evaluateJs(functionName, result);
        }
    }
    public void release() {
        this.logicId = null;
        this.webViewCallback = null;
        this.vrView = null;
        this.webView = null;
        this.webViewState = null;
        this.messenger = null;
        this.messageCallback = null;
        this.listener = null;
        // The map is emptied before it is dropped, so no stored callback can be answered after
        // release.
        pendingCallbacks.clear();
        pendingCallbacks = null;
    }


    /**
     * Sends the error JSON to the page only if it has registered through /webViewError; otherwise
     * the result is dropped.
     */
    public void reportError(BridgeResult bridgeResult) {
        if (bridgeResult != null) {
            String json = bridgeResult.toJson();
            respondPending("/webViewError", json);
        }
    }

    /**
     * Runs the last stored /join request again in reconnect mode, so the live session can be
     * rejoined without the page asking again.
     */
    public void reconnectLive() {
        HashMap<String, String> actionMap = pendingCallbacks.get("/join");
        if (actionMap != null) {
            String actionUrl = actionMap.get(ACTION_URL_KEY);
            String funcName = actionMap.get("funcName");
            vrView.sendJsEvent("checkReConnectLive", actionUrl + " functionName: " + funcName);
            dispatchAction(actionUrl, funcName, MODE_RECONNECT);
        }
    }

    /**
     * Keys "active" and "minimized" need an integer string; a non-numeric value makes
     * Integer.parseInt throw before any reply. Other keys leave the state unchanged, but the
     * current state is still sent to the page when a /webViewState listener is stored.
     */
    public void setWebViewState(String key, String value) {
        if (webViewState == null) {
            webViewState = new WebViewState();
        }
        if (TextUtils.equals(key, "active")) {
            webViewState.setActive(Integer.parseInt(value));
        } else if (TextUtils.equals(key, "orientation")) {
            webViewState.setOrientation(value);
        }else if (TextUtils.equals(key, "minimized")) {
            webViewState.setMinimized(Integer.parseInt(value));
        }
        HashMap<String, String> statePending = pendingCallbacks.get("/webViewState");
        if (statePending != null) {
            respondPending("/webViewState", webViewState.toJson());
        }

    }
}
