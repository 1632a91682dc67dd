/*
 * Answers device queries from web pages. handleAction parses the action URL and picks a branch by
 * its path. Most branches reply by loading javascript:<callback>('<value>') into the page through
 * a WebDelegate. State is kept per tag in a nested map (tag, then path, then parameters). The
 * permission action stores its delegate, requester, callback name and tip texts there, so that
 * onRequestPermissionsResult can answer the page later. release drops a tag's state, and the
 * lifecycle methods pass their event name to notifyEvent.
 */
package com.cydetec.common.vr.jsbridge.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.webkit.WebView;

import com.cydetec.common.vr.client.HostWebDelegate;
import com.cydetec.common.vr.client.WebDelegate;
import com.cydetec.common.vr.client.WebViewDelegate;
import com.cydetec.common.vr.jsbridge.JsActionHandler;
import com.cydetec.common.vr.jsbridge.JsBridge;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.util.AudioUtils;
import com.cydetec.common.vr.util.MemoryUtils;
import com.cydetec.common.vr.util.NetworkTypeUtil;
import com.cydetec.common.vr.util.ScreenUtil;
import com.cydetec.common.vr.util.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

public class CommonJsActionHandler implements JsActionHandler
{
    public static final String TAG = "VrCommonWithCallback";

    /**
     * Maps page tag to action path to a parameter map. handleAction creates entries lazily, and
     * only release removes them, one whole tag at a time. A second permission request on the same
     * page overwrites the first request's parameters.
     */
    private Map<String, HashMap<String, HashMap<String, Object>>> callbacks = new HashMap<>();

    @Override
    public void release(Context context, String tag)
    {
        notifyEvent("onDestory", tag);
        // Dropping the tag discards any pending permission request, so a later
        // onRequestPermissionsResult with this tag returns without calling the page.
        callbacks.remove(tag);
    }

    @Override
    public void onDestroyView(String tag)
    {
        notifyEvent("onDestroyView", tag);
    }

    @Override
    public void onPause(String tag)
    {
        notifyEvent("onPause", tag);
    }

    @Override
    public void onResume(String tag)
    {
        notifyEvent("onResume", tag);
    }

    @Override
    public void onStop(String tag)
    {
        notifyEvent("onStop", tag);
    }

    @Override
    public void onStart(String tag)
    {
        notifyEvent("onStart", tag);
    }

    @Override
    public boolean handleAction(Context context, HostWebDelegate delegate, String url, String callback, JsBridge.PermissionRequester permissionRequester, String tag)
    {
        // The host delegate is cast directly to WebDelegate, so it must implement that interface,
        // or a ClassCastException is thrown.
        return handleAction(context, (WebDelegate) delegate, url, callback, permissionRequester, tag);
    }

    @Override
    public boolean handleAction(Context context, WebView webDelegate, String url, String callback, JsBridge.PermissionRequester permissionRequester, String tag)
    {
        // Wrapping the raw WebView lets both public overloads share the single routing method
        // below.
        return handleAction(context, new WebViewDelegate(webDelegate), url, callback, permissionRequester, tag);
    }

    private boolean handleAction(Context context, WebDelegate webDelegate, String url, String callback, JsBridge.PermissionRequester permissionRequester, String tag)
    {
        VrLog.logInfo(TAG + " actionUrl: " + url + " callback: " + callback);
        Uri uri = Uri.parse(url);

        if (uri == null)
        {
            return false;
        }

        if (context == null)
        {
            return false;
        }

        // Both map levels are created before the path is matched, so even an unrecognized path
        // leaves an empty parameter map behind for this tag.
        if (!callbacks.containsKey(tag)) {
            HashMap<String, HashMap<String, Object>> urlCallbacks = new HashMap<>();
            callbacks.put(tag, urlCallbacks);
        }

        HashMap<String, HashMap<String, Object>> urlCallbacks = callbacks.get(tag);

        if (urlCallbacks.get(uri.getPath()) == null)
        {
            urlCallbacks.put(uri.getPath(), new HashMap<>());
        }

        HashMap<String, Object> paramMap = urlCallbacks.get(uri.getPath());

        // Everything the result callback needs is stored under the tag before the prompt is
        // raised. permissionRequester must be non-null here, because it is called without a check.
        if (TextUtils.equals("/requestPermission", uri.getPath()))
        {
            paramMap.put(WEBVIEW_KEY, webDelegate);
            paramMap.put(PERMISSION_CALLBACK_KEY, permissionRequester);
            paramMap.put(JS_CALLBACK_KEY, callback);
            // The query value is appended to the android.permission. prefix, so permission=CAMERA
            // requests android.permission.CAMERA. The fixed request code 99 is the only code
            // onRequestPermissionsResult acts on.
            permissionRequester.requestPermissions(new String[]{String.format("android.permission.%1$s", new Object[]{uri.getQueryParameter("permission")}).toString()}, 99);
            String des = uri.getQueryParameter("des");
            // A missing or empty des or title is stored as an empty string, so the tip later
            // receives text rather than null.
            paramMap.put(PERMISSION_DES_KEY, TextUtils.isEmpty(des) ? "" : des);
            String title = uri.getQueryParameter("title");
            paramMap.put(PERMISSION_TIP_KEY, TextUtils.isEmpty(title) ? "" : title);
            return true;
        }
        else if (TextUtils.equals("/memoryTotal", uri.getPath()))
        {
            if (webDelegate != null) {
                // Each query branch replies the same way: the value is quoted as a single string
                // argument to the named JS function. For example, callback cb with value 2048
                // loads javascript:cb('2048'). With a null delegate no reply is sent, but the
                // action still counts as handled.
                webDelegate.loadUrl("javascript:" + callback + "('" + MemoryUtils.getTotalMemoryText(context) + "')");
            }
            return true;
        }
        else if (TextUtils.equals("/memoryNow", uri.getPath()))
        {
            if (webDelegate != null) {
                webDelegate.loadUrl("javascript:" + callback + "('" + MemoryUtils.getAvailMemoryText(context) + "')");
            }

            return true;
        }
        else if (TextUtils.equals("/getBangsHeight", uri.getPath()))
        {
            if (webDelegate != null) {
                webDelegate.loadUrl("javascript:" + callback + "('" + StatusBarUtil.getStatusBarHeight(context) + "')");
            }
            return true;
        }
        else if (TextUtils.equals("/isPortrait", uri.getPath()))
        {
            if (webDelegate != null) {
                // Orientation is sent as '1' for portrait and '0' otherwise.
                webDelegate.loadUrl("javascript:" + callback + "('" + (ScreenUtil.isPortrait(context) ? 1 : 0) + "')");
            }
            return true;
        }
        else if (TextUtils.equals("/getVoiceMaxVolume", uri.getPath()))
        {
            if (webDelegate != null) {
                // The first argument of AudioUtils selects the stream. These branches pair 0 with
                // voice, 1 with system, 2 with ring, 3 with music and 4 with alarm.
                webDelegate.loadUrl("javascript:" + callback + "('" + AudioUtils.getMaxVolume(0, context) + "')");
            }
            return true;
        }
        else if (TextUtils.equals("/getVoiceVolume", uri.getPath()))
        {
            if (webDelegate != null) {
                webDelegate.loadUrl("javascript:" + callback + "('" + AudioUtils.getVolume(0, context) + "')");
            }
            return true;
        }
        else if (TextUtils.equals("/getSystemMaxVolume", uri.getPath()))
        {
            if (webDelegate != null) {
                webDelegate.loadUrl("javascript:" + callback + "('" + AudioUtils.getMaxVolume(1, context) + "')");
            }
            return true;
        }
        else if (TextUtils.equals("/getSystemVolume", uri.getPath()))
        {
            if (webDelegate != null) {
                webDelegate.loadUrl("javascript:" + callback + "('" + AudioUtils.getVolume(1, context) + "')");
            }
            return true;
        }
        else if (TextUtils.equals("/getRingMaxVolume", uri.getPath()))
        {
            if (webDelegate != null) {
                webDelegate.loadUrl("javascript:" + callback + "('" + AudioUtils.getMaxVolume(2, context) + "')");
            }
            return true;
        }
        else if (TextUtils.equals("/getRingVolume", uri.getPath()))
        {
            if (webDelegate != null) {
                webDelegate.loadUrl("javascript:" + callback + "('" + AudioUtils.getVolume(2, context) + "')");
            }
            return true;
        }
        else if (TextUtils.equals("/getMusicMaxVolume", uri.getPath()))
        {
            if (webDelegate != null) {
                webDelegate.loadUrl("javascript:" + callback + "('" + AudioUtils.getMaxVolume(3, context) + "')");
            }
            return true;
        }
        else if (TextUtils.equals("/getMusicVolume", uri.getPath()))
        {
            if (webDelegate != null) {
                webDelegate.loadUrl("javascript:" + callback + "('" + AudioUtils.getVolume(3, context) + "')");
            }

            return true;
        }
        else if (TextUtils.equals("/getAlarmMaxVolume", uri.getPath()))
        {
            if (webDelegate != null) {
                webDelegate.loadUrl("javascript:" + callback + "('" + AudioUtils.getMaxVolume(4, context) + "')");
            }
            return true;
        }
        else if (TextUtils.equals("/netState", uri.getPath()))
        {
            if (webDelegate != null) {
                webDelegate.loadUrl("javascript:" + callback + "('" + NetworkTypeUtil.getNetworkState(context) + "')");
            }
            return true;
        }
        else if (TextUtils.equals("/getAlarmVolume", uri.getPath()))
        {
            if (webDelegate != null) {
                webDelegate.loadUrl("javascript:" + callback + "('" + AudioUtils.getVolume(4, context) + "')");
            }

            return true;
        }
        else if ("/shock".equals(uri.getPath()))
        {
            // duration is read as seconds and converted to milliseconds, so duration=3 vibrates
            // for 3000 ms. A missing, empty or non-numeric value keeps the 1000 ms default.
            String durationStr = uri.getQueryParameter("duration");
            long duration = 1000L;
            try {
                if (!TextUtils.isEmpty(durationStr)) {
                    duration = 1000L * Long.parseLong(durationStr);
                }
            } catch (NumberFormatException ignored) {
            }
            Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vib.vibrate(duration);
            if (webDelegate != null) {
                // The reply '1' is sent as soon as the vibration starts, not when it ends.
                webDelegate.loadUrl("javascript:" + callback + "('1')");
            }
            return true;
        }
        // An unrecognized path returns false, meaning not handled. Its empty parameter map stays
        // stored for the tag.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, String tag)
    {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean showTip, String tag)
    {
        // The result is dropped unless this tag still has a stored permission request.
        if (!callbacks.containsKey(tag)) {
            return;
        }

        HashMap<String, Object> paramMap = callbacks.get(tag).get("/requestPermission");
        if (paramMap == null) {
            return;
        }
        String tip = (String) paramMap.get(PERMISSION_TIP_KEY);
        String des = (String) paramMap.get(PERMISSION_DES_KEY);
        String jsbridgeCallback = (String) paramMap.get(JS_CALLBACK_KEY);
        WebDelegate webDelegate = (WebDelegate) paramMap.get(WEBVIEW_KEY);
        JsBridge.PermissionRequester permissionRequester = (JsBridge.PermissionRequester)paramMap.get(PERMISSION_CALLBACK_KEY);
        if (permissionRequester == null) {
            return;
        }

        // Results for any request code other than 99 are ignored.
        if (requestCode == 99)
        {
            // Only the first grant result is read, matching the single permission that was
            // requested. A granted result replies '1'. An empty array or a denial goes on to the
            // tip or the direct '0' branch.
            if (grantResults.length != 0 && grantResults[0] != PackageManager.PERMISSION_DENIED)
            {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    if (webDelegate != null) {
                        webDelegate.loadUrl("javascript:" + jsbridgeCallback + "('1')");
                    }
                }
                else
                {
                    if (webDelegate != null) {
                        webDelegate.loadUrl("javascript:" + jsbridgeCallback + "('0')");
                    }
                }
            }
            else if (showTip)
            {
                // The stored title and description fill the tip. Here the page receives '0' only
                // if the requester later reports the denial through onDenied.
                permissionRequester.showPermissionTip(tip, des, jsbridgeCallback, new JsBridge.PermissionDeniedCallback()
                {
                    @Override
                    public void onDenied(int i)
                    {
                        if (webDelegate != null) {
                            webDelegate.loadUrl("javascript:" + jsbridgeCallback + "('0')");
                        }
                    }
                });
            }
            else
            {
                // Without a tip, the denial is reported to the page at once.
                if (webDelegate != null) {
                    webDelegate.loadUrl("javascript:" + jsbridgeCallback + "('0')");
                }
            }
        }
    }

    private void notifyEvent(String action, String tag)
    {

    }
}
