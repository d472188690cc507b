/*
 * Returns EventTypeSerializer.INSTANCE to any caller of serializer().
 */
package callstats.events;

import kotlinx.serialization.KSerializer;

public final class ParticipantRoleSerializerHolder {
    public final KSerializer serializer() {
        return EventTypeSerializer.INSTANCE;
    }
}
