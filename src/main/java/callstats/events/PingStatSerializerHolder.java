/*
 * Returns NetworkQualityTestDataSerializer.INSTANCE to any caller of serializer().
 */
package callstats.events;

import kotlinx.serialization.KSerializer;

public final class PingStatSerializerHolder {
    public final KSerializer serializer() {
        return NetworkQualityTestDataSerializer.INSTANCE;
    }
}
