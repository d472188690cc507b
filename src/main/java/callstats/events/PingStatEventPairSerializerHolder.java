/*
 * Returns PreCallTestCompleteEntrySerializer.INSTANCE to any caller of serializer().
 */
package callstats.events;

import kotlinx.serialization.KSerializer;

public final class PingStatEventPairSerializerHolder {
    public final KSerializer serializer() {
        return PreCallTestCompleteEntrySerializer.INSTANCE;
    }
}
