/*
 * Returns WebSocketConnectedEntrySerializer.INSTANCE to any caller of serializer().
 */
package callstats.events;

import kotlinx.serialization.KSerializer;

public final class VideoTrackMutedEventSerializerHolder {
    public final KSerializer serializer() {
        return WebSocketConnectedEntrySerializer.INSTANCE;
    }
}
