/*
 * Returns LegacySwitchEntrySerializer.INSTANCE to any caller of serializer().
 */
package callstats.events;

import kotlinx.serialization.KSerializer;

public final class LegacySwitchEventSerializerHolder {
    public final KSerializer serializer() {
        return LegacySwitchEntrySerializer.INSTANCE;
    }
}
