// Stand-in for the Flutter embedding's MessageCodec (not on Maven Central): turns one message into
// bytes and back.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MessageCodec<T> {
    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
