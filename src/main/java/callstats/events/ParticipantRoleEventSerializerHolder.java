/*
 * Returns EventChunkSerializer.INSTANCE to any caller of serializer().
 */
package callstats.events;

import kotlinx.serialization.KSerializer;

public final class ParticipantRoleEventSerializerHolder {
    public final KSerializer serializer() {
        return EventChunkSerializer.INSTANCE;
    }
}
