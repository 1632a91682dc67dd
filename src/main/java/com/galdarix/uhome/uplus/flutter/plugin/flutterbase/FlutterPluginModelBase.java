/*
 * Connects one Flutter engine to the shared plugin call machinery. When attached, it opens a
 * method channel under the name the subclass supplies. If the subclass also names an upstream
 * channel, it opens a message channel that native code uses to push data back to Dart. Each
 * incoming method call is turned into a JSONObject and handed to the Flutter-platform
 * CallMethodHelper together with the module id and the current activity. The helper's callback
 * answers on the main thread, and only once. Subclasses give the channel names and module id; init
 * runs after setup and release runs on engine detach.
 */
package com.galdarix.uhome.uplus.flutter.plugin.flutterbase;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.uplus.plugin.basecore.call.MessageChannel;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.JSONUtil;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public abstract class FlutterPluginModelBase implements FlutterPlugin, MethodChannel.MethodCallHandler, BasicMessageChannel.MessageHandler, ActivityAware {
    private static final String TAG = "FlutterPluginModelBase";
    /**
     * Set on attach and reattach and cleared on both detach callbacks, so a call forwarded while
     * no activity is bound carries null.
     */
    private Activity activity;
    private List<UpPluginAction> actionList = new ArrayList<>();
    /**
     * Assigned in onAttachedToEngine; method calls go through it, so they depend on attach having
     * run first.
     */
    private CallMethodHelper callMethodHelper;
    protected MethodChannel channel;
    /**
     * Stays null unless getUpStreamChannelName returns a non-blank name; the outgoing
     * MessageChannel below checks for that before sending.
     */
    protected BasicMessageChannel basicMessageChannel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        Log.i(TAG, "onAttachedToEngine getDownStreamChannelName : " + getDownStreamChannelName());

        // Dart-to-native method calls arrive on this channel and are dispatched to onMethodCall.
        channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), getDownStreamChannelName());
        channel.setMethodCallHandler(this);

        if (!StringsUtil.isNullOrBlank(getUpStreamChannelName())) {
            Log.i(TAG, "onAttachedToEngine UpStreamChannelName : " + getUpStreamChannelName());
            basicMessageChannel = new BasicMessageChannel(flutterPluginBinding.getBinaryMessenger(), getUpStreamChannelName(), StandardMessageCodec.INSTANCE);
            basicMessageChannel.setMessageHandler(this);
        }

        PluginActionManager.initialize(null);

        // The helper receives a MessageChannel so native code can push data up to Dart; when no
        // upstream channel exists, sends are silently dropped.
        callMethodHelper = CallMethodHelper.getCallMethod(PluginPlatform.Flutter);
        callMethodHelper.setMessageChannel(new MessageChannel() {
            @Override
            public <Data> void sendMessage(final Data data) {
                if (basicMessageChannel != null) {
                    // Sends are posted to the main looper because Flutter channel traffic is
                    // expected on the platform thread, and callers may be on any thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BasePluginLog.logger().info("Plugin MessageChannel {} sendMessage :{}", basicMessageChannel, JSONUtil.unwrap(data));
                            // JSONUtil.unwrap turns JSON objects and arrays into maps and lists
                            // that StandardMessageCodec can encode.
                            basicMessageChannel.send(JSONUtil.unwrap(data));
                        }
                    });
                }
            }
        });
        BasePluginLog.initialize();
        // Runs last, so the subclass can rely on the channels and the helper already existing.
        this.init();
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        handelMethodCall(methodCall, result);
    }

    private void handelMethodCall(@NonNull MethodCall methodCall, @NonNull final MethodChannel.Result result) {
        // Shared by all three callback paths so that only the first of success, error or
        // notImplemented reaches the Result, which may be answered once; for example, onSuccess
        // followed by onError sends only the success.
        final AtomicBoolean isReplied = new AtomicBoolean(false);

        CallMethodCallBack callMethodCallBack = new CallMethodCallBack() {
            @Override
            public void onSuccess(final JSONObject result1) {
                BasePluginLog.logger().info("Plugin handelMethodCall onSuccess:{}", result1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isReplied.getAndSet(true)) {
                            // The JSON result is unwrapped into a plain map before Dart receives
                            // it.
                            result.success(JSONUtil.unwrap(result1));
                        }
                    }
                });
            }

            @Override
            public void onError(final String code, final String message, final JSONObject errDetails) {
                BasePluginLog.logger().info("Plugin handelMethodCall onError:{}", errDetails);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isReplied.getAndSet(true)) {
                            // The error details JSON is only logged; Dart receives the code, the
                            // message and an empty string as details.
                            result.error(code, message, "");
                        }
                    }
                });
            }

            @Override
            public void notImplemented() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isReplied.getAndSet(true)) {
                            result.notImplemented();
                        }
                    }
                });
            }
        };

        // Arguments that are not a Map or a JSONObject, including null, become an empty object.
        JSONObject param = toJsonObject(methodCall.arguments);

        // The callback may be invoked on any thread, which is why each reply path posts to the
        // main thread.
        callMethodHelper.callMethod(getModuleUnid(), methodCall.method, param, activity, callMethodCallBack);
    }

    /**
     * Builds a new Handler for every call; the runnable is always queued, never run inline, even
     * when already on the main thread.
     */
    private void runOnUiThread(Runnable runnable) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(runnable);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // Detaching the handler stops further method calls before the subclass releases its
        // resources.
        channel.setMethodCallHandler(null);
        this.release();
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        BasePluginLog.logger().info("Plugin onAttachedToActivity name = {}", binding.getActivity().getClass().getName());
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        BasePluginLog.logger().info("Plugin onDetachedFromActivity");
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        BasePluginLog.logger().info("Plugin onReattachedToActivityForConfigChanges name = {}", binding.getActivity().getClass().getName());
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        BasePluginLog.logger().info("Plugin onDetachedFromActivityForConfigChanges");
        // Also cleared during configuration changes, so calls that land between this detach and
        // the reattach get a null activity.
        activity = null;
    }

    /**
     * 子类重写
     * get down stream channel name
     *
     * @return name
     */
    protected abstract String getDownStreamChannelName();

    /**
     * 子类重写
     * get up stream channel name
     *
     * @return name
     */
    protected String getUpStreamChannelName() {
        // The default of null means no upstream message channel is opened.
        return null;
    }

    /**
     * Passed with every forwarded call to route it, and used as the prefix in onMessage logging.
     */
    protected abstract String getModuleUnid();

    /**
     * 子类 初始化
     */
    protected abstract void init();

    protected abstract void release();

    @Override
    public void onMessage(Object o, BasicMessageChannel.Reply reply) {
        // Incoming upstream messages are only logged; the reply object is not used.
        BasePluginLog.logger().info(getModuleUnid() + " plugin info = {}", o);
    }

    /**
     * A Map is wrapped recursively by JSONUtil.wrap into a JSONObject; a JSONObject passes through
     * unchanged; null and every other type, such as a List or String, yield an empty JSONObject.
     */
    private JSONObject toJsonObject(Object arguments) {
        if (arguments == null) {
            return new JSONObject();
        }
        if (arguments instanceof Map) {
            return (JSONObject) JSONUtil.wrap(arguments);
        }
        if (arguments instanceof JSONObject) {
            return (JSONObject) arguments;
        }
        return new JSONObject();
    }
}
