/*
 * Returns TransportStatisticsSerializer.INSTANCE to any caller of serializer().
 */
package callstats.events;

import kotlinx.serialization.KSerializer;

public final class NetQualityTestEndSerializerHolder {
    public final KSerializer serializer() {
        return TransportStatisticsSerializer.INSTANCE;
    }
}
