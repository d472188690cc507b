/*
 * Returns NetworkQualityTestEndEntrySerializer.INSTANCE to any caller of serializer().
 */
package callstats.events;

import kotlinx.serialization.KSerializer;

public final class NetQualityTestEndEventSerializerHolder {
    public final KSerializer serializer() {
        return NetworkQualityTestEndEntrySerializer.INSTANCE;
    }
}
