/*
 * Registers a minimal FlutterPluginModelBase subclass on a fresh FlutterEngine and drives it from
 * the Dart side through the DartExecutor. A call named after an action appended to
 * PluginActionManager runs that action with the call arguments. An unknown name is answered with
 * notImplemented. A message sent through CallMethodHelper for the Flutter platform arrives on the
 * plugin's upstream channel. Answers to Dart only arrive once the main looper is idled.
 */
package com.galdarix.uhome.uplus.flutter.plugin.flutterbase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlutterPluginModelBaseTest {

    /**
     * Supplies only the two channel names and the module id, with empty init and release, so only
     * the base class's wiring is under test.
     */
    static class ShopPlugin extends FlutterPluginModelBase {
        @Override
        protected String getDownStreamChannelName() {
            // Dart calls into native code on this channel; native pushes go out on the one below.
            return "shop/plugin";
        }

        @Override
        protected String getUpStreamChannelName() {
            return "shop/plugin_events";
        }

        @Override
        protected String getModuleUnid() {
            return "ShopPlugin";
        }

        @Override
        protected void init() {
        }

        @Override
        protected void release() {
        }
    }

    /** Dart calls reach the plugin action of that name and are answered on the main thread; native pushes reach Dart. */
    @Test
    public void dartCallsRunThePluginActionsAndPushesReachDart() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        // Adding the plugin attaches it to this engine, which is where its channels get their
        // messenger.
        engine.getPlugins().add(new ShopPlugin());
        // The action reads "added" from the call arguments and answers with count = added + 1;
        // with added 2 the reply is {count: 3}.
        PluginActionManager.getInstance().appendAction("cartCount", UpPluginAction.of((action, params, activity, callBack) ->
                callBack.onSuccess(UpPluginAction.json("count", params.getInt("added") + 1))));
        DartExecutor dart = engine.getDartExecutor();
        List<Object> answers = new ArrayList<>();
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override
            public void success(Object r) {
                answers.add(r);
            }

            @Override
            public void error(String code, String message, Object details) {
                answers.add("error " + code);
            }

            @Override
            public void notImplemented() {
                answers.add("not implemented");
            }
        };
        List<Object> pushed = new ArrayList<>();
        // Plays the Dart listener on the upstream channel; it records each decoded message and
        // sends no reply.
        dart.setDartMessageHandler("shop/plugin_events", (message, reply) -> pushed.add(message));

        dart.invokePlatformMethod("shop/plugin", "cartCount", Collections.singletonMap("added", 2), result);
        // No action is registered under this name.
        dart.invokePlatformMethod("shop/plugin", "noSuchAction", null, result);
        // A push from native code through the Flutter-platform call method; it must reach the
        // handler on the upstream channel.
        CallMethodHelper.getCallMethod(PluginPlatform.Flutter).sendMessage(UpPluginAction.json("event", "cartChanged"));
        // Neither call has been answered yet: answers are posted to the main looper and arrive
        // only after the idle below.
        assertEquals(0, answers.size());
        shadowOf(Looper.getMainLooper()).idle();

        // Answers come back in the order the calls were made.
        assertEquals(Collections.singletonMap("count", 3), answers.get(0));
        assertEquals("not implemented", answers.get(1));
        // Exactly one push arrived, decoded back into the same map.
        assertEquals(Collections.singletonList(Collections.singletonMap("event", "cartChanged")), pushed);
    }
}
