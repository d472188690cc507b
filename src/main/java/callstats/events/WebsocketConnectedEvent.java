/*
 * Models a websocket-connected event: a replaceable timestamp, an EventEntry content and an
 * EventType. The seen1 constructor throws when timestamp or content is absent and defaults the
 * type to WEBSOCKET_CONNECTED when bit 2 is clear.
 */
package callstats.events;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class WebsocketConnectedEvent extends BaseEvent {
    /**
     * Its serializer() yields WebSocketConnectedEntrySerializer.INSTANCE, the same serializer
     * whose descriptor the constructor reports on failure.
     */
    public static final VideoTrackMutedEventSerializerHolder Companion = new VideoTrackMutedEventSerializerHolder();
    /**
     * Only slot 1 gets a serializer, built lazily once from SerializerSupplier(15); slots 0 and 2
     * are null.
     */
    public final static Lazy[] childSerializers = new Lazy[]{null, LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new SerializerSupplier(15)), null};
    public final EventType type;
    public kotlinx.datetime.Instant payload;
    public final EventEntry content;

    public WebsocketConnectedEvent(int seen1, kotlinx.datetime.Instant timestamp, EventEntry content, EventType type) {

        // Bits 0 and 1 mark the required properties; bit 2 marks an explicit type
        if (3 != (seen1 & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen1, 3, WebSocketConnectedEntrySerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.payload = timestamp;
        this.content = content;
        // Example: seen1 = 3 yields WEBSOCKET_CONNECTED; seen1 = 7 keeps the passed type, whatever
        // it names.
        if ((seen1 & 4) == 0) {
            this.type = EventType.WEBSOCKET_CONNECTED;
        } else {
            this.type = type;
        }
    }

    @Override
    public EventType getEventType() {
        return type;
    }

    /**
     * Updates the timestamp only; content and type stay as constructed.
     */
    @Override
    public void setPayload(kotlinx.datetime.Instant timestamp) {
        this.payload = timestamp;
    }
}
