/*
 * Returns ParticipantRoleToggleEntrySerializer.INSTANCE to any caller of serializer().
 */
package callstats.events;

import kotlinx.serialization.KSerializer;

public final class ParticipantRoleEventCompanion {
    public final KSerializer serializer() {
        return ParticipantRoleToggleEntrySerializer.INSTANCE;
    }
}
