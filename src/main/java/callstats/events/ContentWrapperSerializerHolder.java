/*
 * Returns CallJoinDataSerializer.INSTANCE to any caller of serializer().
 */
package callstats.events;

import kotlinx.serialization.KSerializer;

public final class ContentWrapperSerializerHolder {
    public final KSerializer serializer() {
        return CallJoinDataSerializer.INSTANCE;
    }
}
