/*
 * Sets up the RS VR SDK and connects it to the rest of the app. It first registers a
 * local-broadcast receiver that opens a VR page from an "openRSVR" message. Then it initializes
 * the SDK with callbacks for app credentials, routing, user identity and sharing. Shares flow from
 * onShareItemClick through AppWxMiNiProgramModel into a Flutter plugin call, and any failure ends
 * in a toast. The process-name helpers let callers tell whether they run in the ":vr" process.
 */
package com.galdarix.uhome.mall.application.init;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.mobile.liteprocess.Util;
import com.galdarix.uhome.mall.util.Constants;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.calroto.android.vrsdk.RsAppInfo;
import com.calroto.android.vrsdk.RsBaseShareModel;
import com.calroto.android.vrsdk.RsVrCallBack;
import com.calroto.android.vrsdk.RsVrEntity;
import com.calroto.android.vrsdk.RsVrSdk;

import java.lang.reflect.Method;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything is static; the class is not an IUpInit, so its initialize has to be called directly.
 */
public class RSSdkInit {

    /**
     * 初始化RS VR SDK
     */
    public static void initialize(Application application) {

        // The receiver is registered before the SDK is initialized, so "openRSVR" broadcasts are
        // received from this point on.
        listenFlutterMainPageShowToBroadcast(application);

        Log.d("VrLog:", "开始初始化");

        // Debug mode of the SDK follows the app's debug flag.
        RsVrSdk.setDebug(AppUtils.isDebug());
        RsVrSdk.init(application, new RsVrCallBack() {
            @Override
            public RsAppInfo appInfo() {

                // The SDK reads its app id, secret, return scheme, user agent and WeChat key
                // through this object, and all values come from Constants.
                return new RsAppInfo() {
                    @Override
                    public String appId() {
                        //从如视渠道获取
                        return Constants.RS_SDK_APP_ID;
                    }

                    @Override
                    public String appSecret() {
                        //从如视渠道获取
                        return Constants.RS_SDK_APP_SECRET;
                    }

                    @Override
                    public String scheme() {
                        //当前App唤起点，可用于VR返回到原来页面
                        return Constants.APP_SCHEME;
                    }

                    @Override
                    public String userAgent() {
                        //用于区分H5展现效果，差异化显示内容。可自定义
                        return Constants.APP_UA;
                    }

                    @Override
                    public String wxShareKey() {
                        //微信APPID信息
                        return Constants.WECHAT_APP_ID;
                    }
                };
            }

            @Override
            public void shareWithParam(Context ctx, String prmjson) {
                // Only delegates to the SDK's default behavior. The WeChat share path in this
                // class goes through onShareItemClick instead.
                super.shareWithParam(ctx, prmjson);
            }

            @Override
            public void onShareItemClick(RsBaseShareModel model) {
                try {
                    // Any Throwable, from the conversion or from shareItem, is printed and shown
                    // as the share-error toast.
                    AppWxMiNiProgramModel shareModel = model.convertToShareModel(AppWxMiNiProgramModel.class);
                    Log.d("openSDK_LOG", "--- model " + shareModel);
                    shareItem(shareModel);

                } catch (Throwable t) {
                    t.printStackTrace();
                    showShareErr();
                }
            }


            @Override
            public void onActionRouter(Context ctx, String newUrl) {
                if (newUrl != null && newUrl.length() > 0) {
                    //需要对url进行解码
                    VirtualDomain.getInstance().goToPage(URLDecoder.decode(newUrl));
                }
            }

            @Override
            public String getUserName() {
                // Both user getters return "" rather than null when no user is available.
                return getUName();
            }

            @Override
            public String getUserId() {
                return getUId();
            }
        });

        Log.d("VrLog:", "初始化结束");

    }

    /**
     * Any failure, such as having no logged-in user, is swallowed without logging, and "" is
     * returned.
     */
    private static String getUId() {
        try {
            return UpUserDomainInjection.provideUserDomain().getUser().uHomeUserId();
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Same fallback as getUId, but the exception is printed.
     */
    private static String getUName() {
        try {
            return UpUserDomainInjection.provideUserDomain().getUser().getInfo().getUsername();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }


    private static void shareItem(AppWxMiNiProgramModel data) {


        // With no foreground activity, the share is dropped after a log line. No toast is shown,
        // because showShareErr would also need an activity.
        if (ActivityLifecycle.getInstance().getCurrentActivity() == null) {
            Log.d("openSDK_LOG", "current activity is null!");
            return;
        }

        JSONObject json = data.toJson();
        Log.d("openSDK_LOG", "share json :" + json.toString());

        try {
            // Exceptions thrown while starting the plugin call are only printed. Errors reported
            // later arrive through the callback.
            shareIndeed(json);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private static void shareIndeed(JSONObject json) {
        // Appending the current millisecond time gives each call its own id, such as
        // "SharePlugin_1700000000000". The Flutter side is asked to run
        // "shareMimiProgramForSharePlugin" with the model's JSON.
        CallMethodHelper.getCallMethod(PluginPlatform.Flutter).callMethod("SharePlugin_" + System.currentTimeMillis(), "shareMimiProgramForSharePlugin", json,
                ActivityLifecycle.getInstance().getCurrentActivity(),
                new CallMethodCallBack() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        Log.d("openSDK_LOG", "share success");
                    }

                    @Override
                    public void onError(String errorCode, String message, JSONObject data) {
                        Log.d("openSDK_LOG", "share error " + errorCode + "," + message + "," + data);
                        //错误码150001时不提示
                        if (!"150001".equals(errorCode)) {
                            showShareErr();
                        }
                    }

                    @Override
                    public void notImplemented() {
                        Log.d("openSDK_LOG", "not implleme");
                        showShareErr();
                    }
                });
    }

    /**
     * The toast needs the current activity as its context, so with none it only logs and returns.
     */
    private static void showShareErr() {
        if (ActivityLifecycle.getInstance().getCurrentActivity() == null) {
            Log.d("openSDK_LOG", "current activity is null!");
            return;
        }

        try {
            Toast.makeText(ActivityLifecycle.getInstance().getCurrentActivity(), "VR分享出错", Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    // 通过本地广播接收打开VR页面的消息
    private static final String KEY_MESSAGE_OPEN_VR_PAGE = "openRSVR";

    private static void listenFlutterMainPageShowToBroadcast(Context ctx) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(KEY_MESSAGE_OPEN_VR_PAGE);
        if (ctx != null) {
            LocalBroadcastManager.getInstance(ctx).registerReceiver(eventMessageMainPageShowBroadcastReceiver, filter);
        }
    }

    /**
     * Expects an extra "messageData" holding a JSON string with a "url" field. A missing bundle or
     * extra is ignored, and malformed JSON is printed.
     */
    private static BroadcastReceiver eventMessageMainPageShowBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {

            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            String msg = bundle.getString("messageData");
            if (msg == null) {
                return;
            }
            try {
                JSONObject message = new JSONObject(msg);
                String link = message.optString("url");
                if (link != null) {
                    RsVrSdk.openVr(ctx, new RsVrEntity(message.optString("url")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Tries three sources in turn. On API 28+ it uses Application.getProcessName. Next it reads
     * ActivityThread through reflection. If that gives an empty name, it asks the Alipay Util.
     * context is only checked for null; on the fallback path a null context returns null.
     */
    @Nullable
    public static String getProcessName(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
        }

        if (context == null) {
            return null;
        }

        String processName = getCurrentProcessNameByActivityThread();
        if (TextUtils.isEmpty(processName)) {
            processName = Util.getCurrentProcessName();
        }
        return processName;
    }

    @Nullable
    public static String getCurrentProcessNameByActivityThread() {
        String processName = null;
        try {
            // Calls the hidden static ActivityThread.currentProcessName by reflection. Any
            // failure, or a result that is not a String, leaves null.
            @SuppressLint("PrivateApi")
            Method declaredMethod = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader())
                    .getDeclaredMethod("currentProcessName", new Class[0]);
            declaredMethod.setAccessible(true);
            Object invoke = declaredMethod.invoke(null, new Object[0]);
            if (invoke instanceof String) {
                processName = (String) invoke;
            }
        } catch (Throwable e) {
        }
        return processName;
    }

    /**
     * True only when the process name ends with ":vr". For example, "pkg:vr" gives true, while
     * "pkg" or an unknown name gives false.
     */
    public static boolean isVrProcess(Context context) {
        String process = getProcessName(context);
        if (!TextUtils.isEmpty(process)) {
            return process.endsWith(":vr");
        }
        return false;
    }
}
