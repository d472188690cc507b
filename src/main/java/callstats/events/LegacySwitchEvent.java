/*
 * Models a legacy-switch event: a replaceable timestamp, an EventEntry content and an EventType.
 * The seen1 constructor checks a presence mask, failing when timestamp or content is absent and
 * defaulting the type to LEGACY_SWITCH when bit 2 is clear.
 */
package callstats.events;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class LegacySwitchEvent extends BaseEvent {
    public static final LegacySwitchEventSerializerHolder Companion = new LegacySwitchEventSerializerHolder();
    /**
     * Only slot 1 gets a serializer, built lazily once from SerializerSupplier(2); slots 0 and 2
     * are null.
     */
    public final static Lazy[] childSerializers = new Lazy[]{null, LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new SerializerSupplier(2)), null};

    public final EventType type;
    public kotlinx.datetime.Instant payload;
    public final EventEntry content;

    public LegacySwitchEvent(int seen1, kotlinx.datetime.Instant timestamp, EventEntry content, EventType type) {

        // Bits 0 and 1 mark the required properties; bit 2 marks an explicit type
        if (3 != (seen1 & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen1, 3, LegacySwitchEntrySerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.payload = timestamp;
        this.content = content;
        // Example: seen1 = 5 never gets here, since 5 & 3 = 1; seen1 = 3 sets LEGACY_SWITCH, and
        // seen1 = 7 keeps the passed type.
        if ((seen1 & 4) == 0) {
            this.type = EventType.LEGACY_SWITCH;
        } else {
            this.type = type;
        }
    }

    @Override
    public EventType getEventType() {
        return type;
    }

    /**
     * Replaces the timestamp only; type and content are final.
     */
    @Override
    public void setPayload(kotlinx.datetime.Instant timestamp) {
        this.payload = timestamp;
    }
}
