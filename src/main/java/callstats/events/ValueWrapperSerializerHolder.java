/*
 * Returns ParticipantRoleDataSerializer.INSTANCE to any caller of serializer().
 */
package callstats.events;

import kotlinx.serialization.KSerializer;

public final class ValueWrapperSerializerHolder {
    public final KSerializer serializer() {
        return ParticipantRoleDataSerializer.INSTANCE;
    }
}
