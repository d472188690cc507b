/*
 * Models a ping-statistics event whose content is an EventPair, beside a replaceable timestamp and
 * an EventType. One constructor reads a presence mask and throws if timestamp or content is
 * absent; the other builds the event directly and always uses PING_STAT.
 */
package callstats.events;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class PingStatEvent extends BaseEvent {
    public static final PingStatEventSerializerHolder Companion = new PingStatEventSerializerHolder();

    public final EventType type;
    public kotlinx.datetime.Instant payload;
    public final EventPair content;

    public PingStatEvent(int seen1, kotlinx.datetime.Instant timestamp, EventPair content, EventType type) {

        // Bits 0 and 1 mark the required properties; bit 2 marks an explicit type
        if (3 != (seen1 & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen1, 3, PingStatsEntrySerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.payload = timestamp;
        this.content = content;
        // Example: seen1 = 3 sets PING_STAT; seen1 = 7 keeps the passed type.
        if ((seen1 & 4) == 0) {
            this.type = EventType.PING_STAT;
        } else {
            this.type = type;
        }
    }

    /**
     * No mask and no checks; null arguments are stored as given.
     */
    public PingStatEvent(kotlinx.datetime.Instant timestamp, EventPair eventPair) {
        this.payload = timestamp;
        this.content = eventPair;
        this.type = EventType.PING_STAT;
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
