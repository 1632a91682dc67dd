// Stand-in for the Flutter embedding: the message pipe between the platform and the Dart side.
// Messages travel as Java objects (no byte encoding is needed without a Dart VM).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sends a message to the Dart side of a channel; the callback gets its reply (null if none). */
    void send(String channel, Object message, BinaryReply callback);

    /** Registers (or with null removes) the platform handler of a channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
