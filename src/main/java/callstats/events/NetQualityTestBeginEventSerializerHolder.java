/*
 * Returns NetworkQualityTestBeginEntrySerializer.INSTANCE to any caller of serializer().
 */
package callstats.events;

import kotlinx.serialization.KSerializer;

public final class NetQualityTestBeginEventSerializerHolder {
    public final KSerializer serializer() {
        return NetworkQualityTestBeginEntrySerializer.INSTANCE;
    }
}
