/*
 * Flutter method channel handler for native tools. configureFlutterEngine must run first to
 * register this object on the engine's Dart executor under the plugin channel name. After that,
 * onMethodCall switches on the method name and replies through result.success with a boolean or a
 * string.
 */
package com.galdarix.uhome.mall.flutterplugin;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplus.upgrade.util.GetFileSHA256;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.uppush.PushCenter;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;

/**
 * 原生工具能力插件
 */
public class NativeToolsPlugin implements MethodChannel.MethodCallHandler {
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        new MethodChannel(flutterEngine.getDartExecutor(), "com.galdarix.eshop/native_tools_plugin")
                .setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "appGoBackground":
                // Sends the whole task of the current activity to the back and replies true, or
                // replies false when no activity is tracked.
                Activity activity = ActivityLifecycle.getInstance().getCurrentActivity();
                if (null != activity) {
                    activity.moveTaskToBack(true);
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            case "getSha256sum":
                // A missing or non-string path, for example {"path": 5}, replies with an empty
                // string instead of calling GetFileSHA256.
                if (call.hasArgument("path")
                        && (call.argument("path") instanceof String)) {
                    String path = call.argument("path");
                    if (path != null)
                        result.success(GetFileSHA256.getFileSHA(new File(path)));
                    else
                        result.success("");
                } else {
                    result.success("");
                }
                break;
            case "toggleFullLog":
                // The flag must arrive as a Boolean; a string such as "true" fails the instanceof
                // check and replies false without changing logging.
                if (call.hasArgument("isDebug")
                        && (call.argument("isDebug") instanceof Boolean)) {
                    UpLoggerInjection.enableFullLogs(call.argument("isDebug"));
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            case "getPushId":
                // Replies with an empty string when no PushCenter instance exists.
                result.success((PushCenter.getInstance() != null) ? PushCenter.getInstance().getPushId() : "");
                break;
            case "toggleAppDebug":
                // Same check as toggleFullLog, but the Boolean goes to AppUtils.setDebug.
                if (call.hasArgument("isDebug")
                        && (call.argument("isDebug") instanceof Boolean)) {
                    AppUtils.setDebug(call.argument("isDebug"));
                    result.success(true);
                } else {
                    result.success(false);
                }
            default:
                break;
        }
    }
}
