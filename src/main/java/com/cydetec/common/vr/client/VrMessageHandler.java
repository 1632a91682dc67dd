/*
 * Dispatches messages that arrive from the other process by their what code, runs the matching
 * host-side action through VrManager, and builds a reply. Most branches pass the incoming message
 * to sender and return a separate reply with the same what code, usually carrying Boolean.TRUE; a
 * few branches return null instead. Results meant for page JavaScript go back as javascript: URLs
 * through a HostWebDelegate whose target is the request's what code, and HostWebDelegate turns
 * them into message 200031 for sender. toJsString encodes callback arguments, and TargetCallback
 * sends permission prompts back under the same target.
 */
package com.cydetec.common.vr.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.cydetec.common.vr.bridge.FinishListener;
import com.cydetec.common.vr.bridge.MessageHandler;
import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.jsbridge.JsBridge;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.rtc.model.http.ApiUrls;
import com.cydetec.common.vr.server.UserAgentWebSettings;
import com.cydetec.common.vr.util.MessageUtils;

/**
 * Holds no state. handleMessage is static and reads host state only through VrManager's static
 * accessors, so no instance is needed.
 */
public class VrMessageHandler {
    /**
     * Handles a message received from the other process. Returns the reply message,
     * or null when no reply is produced.
     */
    public static Message handleMessage(Message message, final MessageHandler.MessageCallback sender, Context context) {
        // Read once up front for the log line, then reused as the base URL, action string, user
        // agent or login argument, depending on the branch.
        String stringValue = MessageUtils.getStringValue(message);
        VrLog.logInfo("on Receive Message: " + message.what + "  url:" + stringValue);
        int what = message.what;
        // Codes 200009, 200029 and 200030 are action requests handled in the final else branch;
        // every other code goes through the chain below.
        if (what != 200009 && what != 200029 && what != 200030) {
            if (what == 200035) {
                String logicId = message.getData().getString("logicId");
                // The boolean value is stored together with logicId, and the reply is TRUE
                // whatever value was stored.
                VrManager.setPendingRestart(MessageUtils.getBooleanValue(message), logicId);
                Message reply = MessageUtils.createMessage(message.what, Boolean.TRUE);
                // sender gets the incoming message itself, while the caller gets the new reply;
                // the same split recurs in the branches below.
                sender.onMessage(message);
                return reply;
            } else if (what == 200036) {
                // The local broadcast is sent only when an app context is registered; the reply is
                // TRUE either way.
                if (VrManager.getAppContext() != null) {
                    Intent intent = new Intent();
                    intent.setAction("ON_VR_ACTIVITY_FOR_RESULT_CLOSE");
                    LocalBroadcastManager.getInstance(VrManager.getAppContext()).sendBroadcast(intent);
                }
                Message reply = MessageUtils.createMessage(message.what, Boolean.TRUE);
                sender.onMessage(message);
                return reply;
            } else if (what == 200038) {
                // The message's string value goes to ApiUrls as is, with no check for empty or
                // null.
                ApiUrls.setBaseUrl(stringValue);
                Message reply = MessageUtils.createMessage(message.what, Boolean.TRUE);
                sender.onMessage(message);
                return reply;
            } else if (what == 200039) {
                // url defaults to empty, so the delegate built below never holds a null URL even
                // when the key is missing.
                String url = "";
                String callback = message.getData().getString("callback");
                String urlParam = message.getData().getString("url");
                if (urlParam != null) {
                    url = urlParam;
                }
                String baseUrl = VrManager.getBaseUrl();
                // With no callback name nothing reaches the page, but the reply is still TRUE. For
                // example, callback onBase and base URL abc load javascript:onBase("abc").
                if (!TextUtils.isEmpty(callback)) {
                    new HostWebDelegate(sender, message.what, url).loadUrl("javascript:" + callback + "(" + toJsString(baseUrl) + ")");
                }
                Message reply = MessageUtils.createMessage(message.what, Boolean.TRUE);
                sender.onMessage(message);
                return reply;
            } else if (what == 200040) {
                String url = "";
                String callback = message.getData().getString("callback");
                String urlParam = message.getData().getString("url");
                if (urlParam != null) {
                    url = urlParam;
                }
                // Same pattern as 200039, except the value handed to the callback is the ext data
                // string from VrManager.
                String extData = VrManager.getExtData().extData();
                if (!TextUtils.isEmpty(callback)) {
                    new HostWebDelegate(sender, message.what, url).loadUrl("javascript:" + callback + "(" + toJsString(extData) + ")");
                }
                Message reply = MessageUtils.createMessage(message.what, Boolean.TRUE);
                sender.onMessage(message);
                return reply;
            } else {
                if (what == 200041) {
                    // Declared final so the anonymous FinishListener can read it when the host
                    // reports completion.
                    final String callback = message.getData().getString("callback");
                    if (VrManager.getWebViewHost() != null) {
                        // The result arrives later through onFinished. This branch therefore
                        // returns null after forwarding the message, and the JavaScript callback
                        // goes out afterwards as a separate 200031 message.
                        VrManager.getWebViewHost().onActionUrlWithCallBack(context, stringValue, callback, new FinishListener() {
                            @Override
                            public void onFinished(String result) {
                                if (!TextUtils.isEmpty(callback)) {
                                    // Uses target 200041 and an empty URL, so the late callback
                                    // load is tagged with the same code as the request.
                                    new HostWebDelegate(sender, 200041, "").loadUrl("javascript:" + callback + "(" + toJsString(result) + ")");
                                }
                            }
                        }, null);
                    }
                    sender.onMessage(message);
                } else if (what != 200042) {
                    if (what == 200043) {
                        if (VrManager.getWebViewHost() != null) {
                            // Exit sends nothing to sender and builds no reply, so the method
                            // returns null.
                            VrManager.getWebViewHost().onExitVr();
                        }
                    } else if (what == 200012) {
                        Bundle data = message.getData();
                        if (data != null) {
                            // Share and router requests skip the host call when the bundle or the
                            // host is missing, but still reply TRUE.
                            String shareEntity = data.getString("shareEntity");
                            if (VrManager.getWebViewHost() != null) {
                                VrManager.getWebViewHost().doShare(context, shareEntity);
                            }
                        }
                        Message reply = MessageUtils.createMessage(message.what, Boolean.TRUE);
                        sender.onMessage(message);
                        return reply;
                    } else if (what == 200044) {
                        Bundle data = message.getData();
                        if (data != null) {
                            String router = data.getString("router");
                            if (VrManager.getWebViewHost() != null) {
                                VrManager.getWebViewHost().doRouter(context, router);
                            }
                        }
                        Message reply = MessageUtils.createMessage(message.what, Boolean.TRUE);
                        sender.onMessage(message);
                        return reply;
                    } else if (what == 200011) {
                        // With no web view host registered, this branch and the 200013 and 200015
                        // branches fall through to return null instead of replying.
                        if (VrManager.getWebViewHost() != null) {
                            String userAgentValue = MessageUtils.getStringValue(message);
                            // The incoming string is wrapped as web settings so the host can
                            // produce a user agent from it; the reply carries that string instead
                            // of a boolean.
                            UserAgentWebSettings userAgentWebSettings = new UserAgentWebSettings(userAgentValue);
                            String userAgent = VrManager.getWebViewHost().getUserAgent(userAgentWebSettings);
                            Message reply = MessageUtils.createMessage(message.what, userAgent);
                            sender.onMessage(message);
                            return reply;
                        }
                    } else if (what == 200018) {
                        // Stores the user agent string in VrManager and replies TRUE, with no host
                        // needed.
                        VrManager.setUserAgent(MessageUtils.getStringValue(message));
                        Message reply = MessageUtils.createMessage(message.what, Boolean.TRUE);
                        sender.onMessage(message);
                        return reply;
                    } else if (what == 200013) {
                        if (VrManager.getWebViewHost() != null) {
                            Message reply = MessageUtils.createMessage(message.what, Boolean.TRUE);
                            sender.onMessage(message);
                            return reply;
                        }
                    } else if (what == 200015) {
                        if (VrManager.getWebViewHost() != null) {
                            // The reply carries whatever the host returns as user info.
                            Message reply = MessageUtils.createMessage(message.what, VrManager.getWebViewHost().getUserInfo());
                            sender.onMessage(message);
                            return reply;
                        }
                    } else if (what == 200004) {
                        // The reply carries VrManager's static data serialized to JSON with a
                        // fresh Gson.
                        Message reply = MessageUtils.createMessage(what, new Gson().toJson(VrManager.getStaticData2()));
                        sender.onMessage(message);
                        return reply;
                    } else if (what == 200019) {
                        Bundle data = message.getData();
                        if (data != null) {
                            // Missing keys read as the Bundle defaults, 0, null or false, and are
                            // passed on unchanged.
                            VrManager.dispatchPermissionResult(data.getInt("requestCode"), data.getStringArray("permissions"), data.getIntArray("grantResults"), data.getBoolean("isAlwaysDeny"), data.getString("logicId"));
                        }
                        Message reply = MessageUtils.createMessage(message.what, Boolean.TRUE);
                        sender.onMessage(message);
                        return reply;
                    } else if (what == 200027) {
                        Bundle data = message.getData();
                        int keyCode = data.getInt("keyCode");
                        KeyEvent keyEvent = (KeyEvent) data.getParcelable("event");
                        // Key events get no reply; the message is forwarded and the method returns
                        // null.
                        sender.onMessage(message);
                    } else if (what == 200026) {
                        Bundle data = message.getData();
                        // getParcelable yields null when no Intent was attached, and that null is
                        // passed to dispatchActivityResult.
                        VrManager.dispatchActivityResult(data.getInt("requestCode"), data.getInt("resultCode"), (Intent) data.getParcelable("data"), data.getString("logicId"));
                        Message reply = MessageUtils.createMessage(message.what, Boolean.TRUE);
                        sender.onMessage(message);
                        return reply;
                    } else if (what == 200025) {
                        VrManager.dispatchOpenPage(context, message.getData().getString("logicId"));
                        Message reply = MessageUtils.createMessage(message.what, Boolean.TRUE);
                        sender.onMessage(message);
                        return reply;
                    } else if (what == 200024) {
                        // Codes 200024 down to 200020 each pass the logicId string to one
                        // VrManager log method and reply TRUE.
                        VrManager.logVerbose(message.getData().getString("logicId"));
                        Message reply = MessageUtils.createMessage(message.what, Boolean.TRUE);
                        sender.onMessage(message);
                        return reply;
                    } else if (what == 200023) {
                        VrManager.logInfo(message.getData().getString("logicId"));
                        Message reply = MessageUtils.createMessage(message.what, Boolean.TRUE);
                        sender.onMessage(message);
                        return reply;
                    } else if (what == 200022) {
                        VrManager.logWarn(message.getData().getString("logicId"));
                        Message reply = MessageUtils.createMessage(message.what, Boolean.TRUE);
                        sender.onMessage(message);
                        return reply;
                    } else if (what == 200021) {
                        VrManager.logError(message.getData().getString("logicId"));
                        Message reply = MessageUtils.createMessage(message.what, Boolean.TRUE);
                        sender.onMessage(message);
                        return reply;
                    } else if (what == 200020) {
                        VrManager.logDebug(message.getData().getString("logicId"));
                        Message reply = MessageUtils.createMessage(message.what, Boolean.TRUE);
                        sender.onMessage(message);
                        return reply;
                    }
                } else if (VrManager.getWebViewHost() != null) {
                    // getInt yields 0 when requestCode is absent; with no host registered, a login
                    // request returns null.
                    int requestCode = message.getData().getInt("requestCode");
                    VrManager.getWebViewHost().requestLogin(context, stringValue, requestCode);
                    Message reply = MessageUtils.createMessage(message.what, Boolean.TRUE);
                    sender.onMessage(message);
                    return reply;
                }
            }
        } else {
            // 200030 and 200029 differ only in which VrManager handler runs the action; the reply
            // wraps the boolean that handler returns.
            if (what == 200030) {
                Bundle data = message.getData();
                String callback = data.getString("callback");
                String url = data.getString("url");
                if (url == null) {
                    url = "";
                }
                String logicId = data.getString("logicId");
                boolean handled = false;
                if (VrManager.getPrimaryHandler() != null) {
                    // The delegate and the TargetCallback both carry message.what as target, so
                    // page loads and permission prompts raised by the handler are routed back
                    // under this request's code.
                    handled = VrManager.getPrimaryHandler().handleAction(context, new HostWebDelegate(sender, message.what, url), stringValue, callback, new TargetCallback(sender, message.what), logicId);
                }
                // handled stays false when no primary handler is registered, so the reply is FALSE
                // rather than null.
                Message reply = MessageUtils.createMessage(message.what, Boolean.valueOf(handled));
                sender.onMessage(message);
                return reply;
            } else if (what == 200029) {
                Bundle data = message.getData();
                String callback = data.getString("callback");
                String url = data.getString("url");
                if (url == null) {
                    url = "";
                }
                String logicId = data.getString("logicId");
                boolean handled = false;
                if (VrManager.getSecondaryHandler() != null) {
                    handled = VrManager.getSecondaryHandler().handleAction(context, new HostWebDelegate(sender, message.what, url), stringValue, callback, new TargetCallback(sender, message.what), logicId);
                }
                Message reply = MessageUtils.createMessage(message.what, Boolean.valueOf(handled));
                sender.onMessage(message);
                return reply;
            } else if (what == 200009) {
                boolean handled = false;
                if (VrManager.getPrimaryHandler() != null) {
                    // Unlike 200030, no callback is passed and the delegate URL is empty; the
                    // primary handler's answer becomes the reply.
                    if (VrManager.getPrimaryHandler().handleAction(context, new HostWebDelegate(sender, message.what, ""), stringValue, null, new TargetCallback(sender, message.what), message.getData().getString("logicId"))) {
                        handled = true;
                    }
                }
                Message reply = MessageUtils.createMessage(message.what, Boolean.valueOf(handled));
                sender.onMessage(message);
                return reply;
            }
        }
        // Reached for codes not matched above and for the branches that produce no reply.
        return null;
    }

    /** Encodes a value as a JavaScript string literal for use as a callback argument. */
    private static String toJsString(String value) {
        return new Gson().toJson(String.valueOf(value));
    }

    /** Forwards permission requests and tips to the other process, tagged with the originating target. */
    private static class TargetCallback implements JsBridge.PermissionRequester {
        private MessageHandler.MessageCallback sender;
        private int targetId;

        public TargetCallback(MessageHandler.MessageCallback sender, int targetId) {
            this.sender = sender;
            this.targetId = targetId;
        }

        @Override
        public void requestPermissions(String[] permissions, int requestCode) {
            // Sent as 200006 carrying requestCode, permissions and the target id.
            Message message = MessageUtils.createEmptyMessage(200006);
            Bundle bundle = new Bundle();
            bundle.putInt("requestCode", requestCode);
            bundle.putStringArray("permissions", permissions);
            bundle.putInt("orionTarget", this.targetId);
            message.setData(bundle);
            this.sender.onMessage(message);
        }

        @Override
        public void showPermissionTip(String title, String description, String funcName, JsBridge.PermissionDeniedCallback permissionDeniedCallback) {
            // Sent as 200007; note that the description goes under the key des.
            Message message = MessageUtils.createEmptyMessage(200007);
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("des", description);
            bundle.putString("funcName", funcName);
            bundle.putInt("orionTarget", this.targetId);
            message.setData(bundle);
            this.sender.onMessage(message);
        }
    }
}
