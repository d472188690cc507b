/*
 * Returns PreCallTestDataSerializer.INSTANCE to any caller of serializer().
 */
package callstats.events;

import kotlinx.serialization.KSerializer;

public final class EventPairSerializerHolder {
    public final KSerializer serializer() {
        return PreCallTestDataSerializer.INSTANCE;
    }
}
