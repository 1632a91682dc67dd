// Stand-in for the Flutter embedding: the engine's messenger. With no Dart VM here, the Dart side
// is whoever drives the app (a test or the start command): it registers Dart handlers and calls
// the platform handlers the app registered, by channel and method name, getting the results back.
package io.flutter.embedding.engine.dart;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> platformHandlers = new ConcurrentHashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /** Platform to Dart: answered by the Dart handler, or with null when there is none. */
    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        BinaryMessageHandler handler = dartHandlers.get(channel);
        BinaryReply reply = callback != null ? callback : r -> { };
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            platformHandlers.remove(channel);
        } else {
            platformHandlers.put(channel, handler);
        }
    }

    /** The channels the app listens on. */
    public Set<String> getPlatformChannels() {
        return new TreeSet<>(platformHandlers.keySet());
    }

    /** Registers (or with null removes) what the Dart side answers on a channel. */
    public void setDartMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            dartHandlers.remove(channel);
        } else {
            dartHandlers.put(channel, handler);
        }
    }

    /** Dart to platform: a plain message. @return false when the app has no handler on the channel */
    public boolean sendToPlatform(String channel, Object message, BinaryReply reply) {
        BinaryMessageHandler handler = platformHandlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMessage(message, reply != null ? reply : r -> { });
        return true;
    }

    /**
     * Dart to platform: calls a method on a MethodChannel; the result arrives when the app's
     * handler answers. @return false when the app has no handler on the channel
     */
    public boolean invokePlatformMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        return sendToPlatform(channel, new MethodCall(method, arguments), reply -> MethodChannel.deliver(reply, result));
    }
}
