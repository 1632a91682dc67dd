// Stand-in for the Flutter embedding: named method calls over a BinaryMessenger. A reply travels
// as a MethodChannel.Reply envelope: success with a value, an error, or null for "not implemented".
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** What a handler answered. */
    public static final class Reply {
        public final boolean isError;
        public final Object result;
        public final String errorCode;
        public final String errorMessage;
        public final Object errorDetails;

        private Reply(boolean isError, Object result, String errorCode, String errorMessage, Object errorDetails) {
            this.isError = isError;
            this.result = result;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
        }

        public static Reply success(Object result) {
            return new Reply(false, result, null, null, null);
        }

        public static Reply error(String code, String message, Object details) {
            return new Reply(true, null, code, message, details);
        }
    }

    /**
     * Arguments and results travel as plain Java objects with no codec here; Flutter's channel
     * encodes them with StandardMethodCodec by default and also has a constructor taking another
     * codec.
     */
    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            if (!(message instanceof MethodCall)) {
                reply.reply(Reply.error("bad-call", "not a method call: " + message, null));
                return;
            }
            try {
                handler.onMethodCall((MethodCall) message, new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(Reply.success(result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(Reply.error(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                // Details are null here; Flutter's channel also sends the exception's stack trace
                // with the error and logs the failure.
                reply.reply(Reply.error("error", e.getMessage(), null));
            }
        });
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    /** Calls the Dart side; with no Dart handler the result is "not implemented". */
    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, new MethodCall(method, arguments), reply -> deliver(reply, callback));
    }

    /** Hands an envelope to a Result. */
    public static void deliver(Object reply, Result callback) {
        if (callback == null) {
            return;
        }
        if (reply == null) {
            callback.notImplemented();
        } else if (reply instanceof Reply && ((Reply) reply).isError) {
            Reply r = (Reply) reply;
            callback.error(r.errorCode, r.errorMessage, r.errorDetails);
        } else if (reply instanceof Reply) {
            callback.success(((Reply) reply).result);
        } else {
            callback.success(reply);
        }
    }
}
