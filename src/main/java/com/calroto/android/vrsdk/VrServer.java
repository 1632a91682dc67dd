/*
 * Receives configuration actions from the host. On "init" it wires the VR SDK to a JsBridge, whose
 * callbacks forward each web request through send under action names that match those
 * VrClient.onTransact handles. The debug flag is read from a static field when "init" runs, so
 * "set_debug" must come first for it to affect VrSdk.init. Returned results are turned into
 * strings, with null becoming an empty string, or are only logged for actions that return nothing.
 */
package com.calroto.android.vrsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydetec.common.vr.bridge.ExtDataProvider;
import com.cydetec.common.vr.bridge.FinishListener;
import com.cydetec.common.vr.bridge.MessageHandler;
import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.sdk.VrSdk;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.trtc.TrtcSdkManager;
import com.cydetec.common.vr.webview.JsBridge;

import java.util.Map;
import java.util.Objects;

class VrServer extends AbstractVrServer {
    private static final String TAG = "RsVrSdk";
    /**
     * Shared across instances; it is written by "set_debug" and read by initVr.
     */
    private static boolean sIsDebug;

    @Override
    protected Object onTransact(String action, Object arg) {
        Objects.toString(arg);
        switch (action) {
            case "set_debug":
                // Any text other than "true", ignoring case, parses as false; a null arg throws
                // NullPointerException here.
                sIsDebug = Boolean.parseBoolean(arg.toString());
                VrSdk.isDebug = sIsDebug;
                break;
            case "init": {
                initVr((Context) arg);
                break;
            }
            case "init_app_secret": {
                // The value sent as "init_app_secret" is stored with VrManager.setAppVersion, and
                // the value sent as "init_app_id" below is stored with setBaseUrl.
                VrManager.setAppVersion(arg.toString());
                break;
            }

            case "init_app_id": {
                VrManager.setBaseUrl(arg.toString());
                break;
            }

            default:
                break;
        }
        return null;
    }

    private void initVr(Context context) {
        SharedPreferences sp = context.getSharedPreferences("rsvrsdk", Context.MODE_PRIVATE);
        // Falls back to "unknown" when no APPID is stored in the "rsvrsdk" preferences; the value
        // is used only for the log line.
        String appId = sp.getString("APPID", "unknown");
        VrLog.logInfo("initVr " + appId);
        TrtcSdkManager trtcSdkManager = TrtcSdkManager.getInstance();
        // The SDK receives the application context rather than the caller's context, along with
        // the current debug flag and the TRTC manager instance.
        VrSdk.init(new JsBridge() {
            @Override
            public String getUserInfo() {
                Object data = send("getUserInfo", null);
                // the user info carries the access token, so only its presence is logged
                VrLog.logFormat("getUserInfo data present = %s", data != null);
                return data == null ? "" : data.toString();
            }

            @Override
            public String getStaticData() {
                Object data = send("get_static_data", null);
                VrLog.logFormat("getStaticData data = %s", data);
                return data == null ? "" : data.toString();
            }

            @Override
            public String getUserAgent(WebSettings settings) {
                Object data = send("get_user_agent", settings);
                VrLog.logFormat("getUserAgent data = %s", data);
                return data == null ? "" : data.toString();
            }

            @Override
            public void doShare(@NonNull Context context, @NonNull String share) {
                // Context and share JSON are packed in the order the doShare case in VrClient
                // unpacks them.
                Object data = send("doShare", new Object[]{context, share});
                VrLog.logFormat("doShare data = %s share = %s", data, share);
            }

            @Override
            public void doRouter(@NonNull Context context, @NonNull String routerUrl) {
                Object data = send("doRouter", new Object[]{context, routerUrl});
                VrLog.logFormat("doRouter data = %s routerUrl = %s", data, routerUrl);
            }

            @Override
            public void requestLogin(@NonNull Context activity, @NonNull String loginUrl, int code) {
                // The request code is boxed into the array and parsed back to an int on the
                // receiving side.
                Object data = send("requestLogin", new Object[]{activity, loginUrl, code});
                VrLog.logFormat("requestLogin activity = %s data = %s url = %s requestCode = %s", activity, data, loginUrl, code);
            }

            @Override
            public void onActionUrlWithCallBack(@NonNull Context context, @NonNull String url, String type,
                                                @Nullable FinishListener finishListener, MessageHandler.MessageCallback messageCallback) {
                // Only the context, url and finish listener are forwarded; type and
                // messageCallback are not passed on.
                Object data = send("doActionUrlWithCallBack", new Object[]{context, url, finishListener});
                VrLog.logFormat("doActionUrl data = %s url = %s", data, url);
            }

            @Override
            public void onExitVr() {
                Object data = send("exitVr", "");
                VrLog.logFormat("onExitVr %s", data);
            }

        }, context.getApplicationContext(), sIsDebug, trtcSdkManager);

        // The extra data supplied to VrManager is always an empty string.
        VrManager.setExtData(new ExtDataProvider() {
            @Override
            public String extData() {
                return "";
            }
        });
    }

    @Override
    public void bind(Map<String, Object> configs) {
        super.bind(configs);
        Objects.toString(configs);
    }
}
