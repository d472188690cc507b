/*
 * Returns PingStatsDataSerializer.INSTANCE to any caller of serializer().
 */
package callstats.events;

import kotlinx.serialization.KSerializer;

public final class PairSerializerHolder {
    public final KSerializer serializer() {
        return PingStatsDataSerializer.INSTANCE;
    }
}
