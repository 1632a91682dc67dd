package com.calroto.android.vrsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydetec.common.vr.bridge.g;
import com.cydetec.common.vr.bridge.i;
import com.cydetec.common.vr.sdk.a_2;
import com.cydetec.common.vr.log.b;
import com.cydetec.common.vr.trtc.c;
import com.cydetec.common.vr.webview.e;

import java.util.Map;
import java.util.Objects;

/**
 * SDK-side handler: stores configuration actions and registers the bridge implementation, whose
 * callbacks forward to the client through send.
 */
class VrServer extends AbstractVrServer {
    private static final String TAG = "RsVrSdk";
    /**
     * init reads this flag once, so set_debug must arrive before init to take effect there.
     */
    private static boolean sIsDebug;

    @Override
    protected Object onTransact(String action, Object arg) {
        Objects.toString(arg);
        switch (action) {
            case "set_debug":
                // Only the string "true", in any case, enables debug; any other value disables it.
                sIsDebug = Boolean.parseBoolean(arg.toString());
                a_2.a = sIsDebug;
                break;
            case "init": {
                initVr((Context) arg);
                break;
            }
            case "init_app_secret": {
                i.h(arg.toString());
                break;
            }

            case "init_app_id": {
                i.g(arg.toString());
                break;
            }

            default:
                break;
        }
        return null;
    }

    private void initVr(Context context) {
        SharedPreferences sp = context.getSharedPreferences("rsvrsdk", Context.MODE_PRIVATE);
        // The stored app id defaults to "unknown" and is used here only for the log line.
        String appId = sp.getString("APPID", "unknown");
        b.a("initVr " + appId);
        c trtcSdkManager = c.i();
        // Getter callbacks turn a null reply, such as when no host callback is registered, into an
        // empty string.
        a_2.a(new e() {
            @Override
            public String getUserInfo() {
                Object data = send("getUserInfo", null);
                // the user info carries the access token, so only its presence is logged
                b.a("getUserInfo data present = %s", data != null);
                return data == null ? "" : data.toString();
            }

            @Override
            public String getStaticData() {
                Object data = send("get_static_data", null);
                b.a("getStaticData data = %s", data);
                return data == null ? "" : data.toString();
            }

            @Override
            public String getUserAgent(WebSettings settings) {
                Object data = send("get_user_agent", settings);
                b.a("getUserAgent data = %s", data);
                return data == null ? "" : data.toString();
            }

            @Override
            public void doShare(@NonNull Context context, @NonNull String share) {
                Object data = send("doShare", new Object[]{context, share});
                b.a("doShare data = %s share = %s", data, share);
            }

            @Override
            public void doRouter(@NonNull Context context, @NonNull String routerUrl) {
                Object data = send("doRouter", new Object[]{context, routerUrl});
                b.a("doRouter data = %s routerUrl = %s", data, routerUrl);
            }

            @Override
            public void requestLogin(@NonNull Context activity, @NonNull String loginUrl, int code) {
                // The request code is boxed as an Integer; the client parses it back through
                // toString.
                Object data = send("requestLogin", new Object[]{activity, loginUrl, code});
                b.a("requestLogin activity = %s data = %s url = %s requestCode = %s", activity, data, loginUrl, code);
            }

            @Override
            public void onActionUrlWithCallBack(@NonNull Context context, @NonNull String url, String type,
                                                @Nullable com.cydetec.common.vr.g.b finishListener, g.a_2 messageCallback) {
                // Only the finish listener is forwarded; type and messageCallback are dropped.
                Object data = send("doActionUrlWithCallBack", new Object[]{context, url, finishListener});
                b.a("doActionUrl data = %s url = %s", data, url);
            }

            @Override
            public void onExitVr() {
                Object data = send("exitVr", "");
                b.a("onExitVr %s", data);
            }

        }, context.getApplicationContext(), sIsDebug, trtcSdkManager);

        i.a(new com.cydetec.common.vr.g.c() {
            @Override
            public String extData() {
                // No extra data is ever supplied.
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
