/*
 * Models a dominant-speaker event: a replaceable timestamp, an EventEntry content and an
 * EventType. The seen1 constructor reads a presence mask, failing when either required property is
 * absent and falling back to DOMINANT_SPEAKER when no type was supplied.
 */
package callstats.events;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class DominantSpeakerEvent extends BaseEvent {
    public static final DominantSpeakerEventSerializerHolder Companion = new DominantSpeakerEventSerializerHolder();
    /**
     * Only slot 1 gets a serializer, built lazily once from SerializerSupplier(1); slots 0 and 2
     * are null.
     */
    public final static Lazy[] childSerializers = new Lazy[]{null, LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new SerializerSupplier(1)), null};

    public final EventType type;
    public kotlinx.datetime.Instant payload;
    public final EventEntry content;

    public DominantSpeakerEvent(int seen1, kotlinx.datetime.Instant timestamp, EventEntry content, EventType type) {

        // Bits 0 and 1 mark the required properties; bit 2 marks an explicit type
        if (3 != (seen1 & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen1, 3, DominantSpeakerEntrySerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.payload = timestamp;
        this.content = content;
        // Example: seen1 = 3 leaves bit 2 clear, so type becomes DOMINANT_SPEAKER; seen1 = 7 keeps
        // the passed type, whatever it names.
        if ((seen1 & 4) == 0) {
            this.type = EventType.DOMINANT_SPEAKER;
        } else {
            this.type = type;
        }
    }

    @Override
    public EventType getEventType() {
        return type;
    }

    /**
     * Overwrites only the timestamp; type and content are final and stay as constructed.
     */
    @Override
    public void setPayload(kotlinx.datetime.Instant timestamp) {
        this.payload = timestamp;
    }
}
