/*
 * Models a media-permission event: a replaceable timestamp, an EventEntry content and an
 * EventType. The seen1 constructor rejects input missing timestamp or content, reporting against
 * MediaPermissionEntrySerializer's descriptor, and uses MEDIA_PERMISSION as the type unless bit 2
 * says one was given.
 */
package callstats.events;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class MediaPermissionEvent extends BaseEvent {
    public static final MediaPermissionEventSerializerHolder Companion = new MediaPermissionEventSerializerHolder();
    /**
     * Only slot 1 gets a serializer, built lazily once from SerializerSupplier(3); slots 0 and 2
     * are null.
     */
    public final static Lazy[] childSerializers = new Lazy[]{null, LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new SerializerSupplier(3)), null};

    public final EventType type;
    public kotlinx.datetime.Instant payload;
    public final EventEntry content;

    public MediaPermissionEvent(int seen1, kotlinx.datetime.Instant timestamp, EventEntry content, EventType type) {

        // Bits 0 and 1 mark the required properties; bit 2 marks an explicit type
        if (3 != (seen1 & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen1, 3, MediaPermissionEntrySerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.payload = timestamp;
        this.content = content;
        // Example: seen1 = 3 has bit 2 clear, so type becomes MEDIA_PERMISSION; seen1 = 7 stores
        // the passed type unchanged.
        if ((seen1 & 4) == 0) {
            this.type = EventType.MEDIA_PERMISSION;
        } else {
            this.type = type;
        }
    }

    @Override
    public EventType getEventType() {
        return type;
    }

    /**
     * Changes the timestamp only; content and type cannot change after construction.
     */
    @Override
    public void setPayload(kotlinx.datetime.Instant timestamp) {
        this.payload = timestamp;
    }
}
