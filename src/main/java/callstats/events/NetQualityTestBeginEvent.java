/*
 * Models the start of a network quality test: a replaceable timestamp, an EventEntry content and
 * an EventType. The seen1 constructor throws when timestamp or content is missing, naming
 * NetworkQualityTestBeginEntrySerializer's descriptor, and defaults the type to
 * NET_QUALITY_TEST_BEGIN when bit 2 is clear.
 */
package callstats.events;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class NetQualityTestBeginEvent extends BaseEvent {
    public static final NetQualityTestBeginEventSerializerHolder Companion = new NetQualityTestBeginEventSerializerHolder();
    /**
     * Only slot 1 gets a serializer, built lazily once from SerializerSupplier(4); slots 0 and 2
     * are null.
     */
    public final static Lazy[] lazySerializers = new Lazy[]{null, LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new SerializerSupplier(4)), null};

    public final EventType type;
    public kotlinx.datetime.Instant payload;
    public final EventEntry content;

    public NetQualityTestBeginEvent(int seen1, kotlinx.datetime.Instant timestamp, EventEntry content, EventType type) {

        // Bits 0 and 1 mark the required properties; bit 2 marks an explicit type
        if (3 != (seen1 & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen1, 3, NetworkQualityTestBeginEntrySerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.payload = timestamp;
        this.content = content;
        // Example: seen1 = 3 yields NET_QUALITY_TEST_BEGIN; seen1 = 7 keeps the passed type, even
        // one naming another event.
        if ((seen1 & 4) == 0) {
            this.type = EventType.NET_QUALITY_TEST_BEGIN;
        } else {
            this.type = type;
        }
    }

    @Override
    public EventType getEventType() {
        return type;
    }

    /**
     * Updates the timestamp only; content and type are final.
     */
    @Override
    public void setPayload(kotlinx.datetime.Instant timestamp) {
        this.payload = timestamp;
    }
}
