package com.dordero.eguang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galdarix.uhome.uplus.plugin.basecore.UpPluginsFlutterPlugin;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.JSONUtil;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** What a Dart page gets back from a plugin action: the data of a success; an error fails the test. */
public class PluginAnswer implements MethodChannel.Result {
    public JSONObject data;

    /**
     * A Dart page shown on PAGE (a Flutter container's engine, or else a new engine attached to PAGE) calls ACTION on the
     * plugins' channel, as Dart does; answers come on the main looper.
     */
    public static PluginAnswer call(Activity page, String action, JSONObject params) {
        FlutterEngine engine = page instanceof FlutterBoostActivity ? ((FlutterBoostActivity) page).getFlutterEngine()
                : new FlutterEngine(RuntimeEnvironment.getApplication());
        if (page != null) engine.attachToActivity(page);
        PluginAnswer answer = new PluginAnswer();
        engine.getDartExecutor().invokePlatformMethod(UpPluginsFlutterPlugin.CHANNEL, action, JSONUtil.unwrap(params), answer);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    @Override
    public void success(Object result) {
        this.data = (JSONObject) JSONUtil.wrap(result);
    }

    @Override
    public void error(String errorCode, String message, Object details) {
        throw new AssertionError(errorCode + " " + message);
    }

    @Override
    public void notImplemented() {
        throw new AssertionError("not implemented");
    }
}
