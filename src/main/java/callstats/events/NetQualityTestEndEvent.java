/*
 * Models the end of a network quality test, carrying a ParticipantRoleList as content beside a
 * replaceable timestamp and an EventType. The seen1 constructor requires timestamp and content and
 * falls back to NET_QUALITY_TEST_END when bit 2 shows no type was supplied.
 */
package callstats.events;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class NetQualityTestEndEvent extends BaseEvent {
    public static final NetQualityTestEndEventSerializerHolder Companion = new NetQualityTestEndEventSerializerHolder();

    public final EventType type;
    public kotlinx.datetime.Instant payload;
    public final ParticipantRoleList content;

    public NetQualityTestEndEvent(int seen1, kotlinx.datetime.Instant timestamp, ParticipantRoleList content, EventType type) {

        // Bits 0 and 1 mark the required properties; bit 2 marks an explicit type
        if (3 != (seen1 & 3)) {
            // Example: seen1 = 2 gives 2 & 3 = 2, not 3, so this throws against
            // NetworkQualityTestEndEntrySerializer's descriptor.
            PluginExceptionsKt.throwMissingFieldException(seen1, 3, NetworkQualityTestEndEntrySerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.payload = timestamp;
        this.content = content;
        // Example: seen1 = 3 leaves bit 2 clear, so type becomes NET_QUALITY_TEST_END.
        if ((seen1 & 4) == 0) {
            this.type = EventType.NET_QUALITY_TEST_END;
        } else {
            this.type = type;
        }
    }

    @Override
    public EventType getEventType() {
        return type;
    }

    @Override
    public void setPayload(kotlinx.datetime.Instant timestamp) {
        this.payload = timestamp;
    }
}
