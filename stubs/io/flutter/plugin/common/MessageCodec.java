// Stand-in for the Flutter embedding: turns channel messages into what travels on the pipe.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
    Object encodeMessage(T message);

    T decodeMessage(Object message);
}
