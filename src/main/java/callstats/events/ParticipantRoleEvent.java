/*
 * Models a participant-role event whose content is a ValueWrapper string, beside a replaceable
 * timestamp and an EventType. The seen1 constructor throws unless both required bits are set and
 * uses PARTICIPANT_ROLE as the type when bit 2 is clear.
 */
package callstats.events;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class ParticipantRoleEvent extends BaseEvent {
    public static final ParticipantRoleEventCompanion Companion = new ParticipantRoleEventCompanion();

    public final EventType type;
    public kotlinx.datetime.Instant payload;
    public final ValueWrapper content;

    public ParticipantRoleEvent(int seen1, kotlinx.datetime.Instant timestamp, ValueWrapper content, EventType type) {

        // Bits 0 and 1 mark the required properties; bit 2 marks an explicit type
        if (3 != (seen1 & 3)) {
            // Example: seen1 = 1 gives 1 & 3 = 1, so the content is missing and this throws.
            PluginExceptionsKt.throwMissingFieldException(seen1, 3, ParticipantRoleToggleEntrySerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.payload = timestamp;
        this.content = content;
        // Example: seen1 = 7 keeps the passed type; seen1 = 3 yields PARTICIPANT_ROLE.
        if ((seen1 & 4) == 0) {
            this.type = EventType.PARTICIPANT_ROLE;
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
