/*
 * Models the start of a pre-call test: a replaceable timestamp, an EventEntry content and an
 * EventType. The seen1 constructor throws when timestamp or content is missing, naming
 * PreCallTestBeginEntrySerializer's descriptor, and defaults the type to PRECALL_TEST_BEGIN when
 * bit 2 is clear.
 */
package callstats.events;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class PrecallTestBeginEvent extends BaseEvent {
    public static final PrecallTestBeginEventSerializerHolder Companion = new PrecallTestBeginEventSerializerHolder();
    /**
     * Only slot 1 gets a serializer, built lazily once from SerializerSupplier(5); slots 0 and 2
     * are null.
     */
    public final static Lazy[] childSerializers = new Lazy[]{null, LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new SerializerSupplier(5)), null};

    public final EventType type;
    public kotlinx.datetime.Instant payload;
    public final EventEntry content;

    public PrecallTestBeginEvent(int seen1, kotlinx.datetime.Instant timestamp, EventEntry content, EventType type) {

        // Bits 0 and 1 mark the required properties; bit 2 marks an explicit type
        if (3 != (seen1 & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen1, 3, PreCallTestBeginEntrySerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.payload = timestamp;
        this.content = content;
        // Example: seen1 = 3 yields PRECALL_TEST_BEGIN; seen1 = 7 stores the passed type
        // unchanged.
        if ((seen1 & 4) == 0) {
            this.type = EventType.PRECALL_TEST_BEGIN;
        } else {
            this.type = type;
        }
    }

    @Override
    public EventType getEventType() {
        return type;
    }

    /**
     * Replaces the timestamp only; content and type are fixed at construction.
     */
    @Override
    public void setPayload(kotlinx.datetime.Instant timestamp) {
        this.payload = timestamp;
    }
}
