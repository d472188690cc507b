/*
 * Returns PingStatsEntrySerializer.INSTANCE to any caller of serializer().
 */
package callstats.events;

import kotlinx.serialization.KSerializer;

public final class PingStatEventSerializerHolder {
    public final KSerializer serializer() {
        return PingStatsEntrySerializer.INSTANCE;
    }
}
