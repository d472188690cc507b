/*
 * Returns PeerMetaDataSerializer.INSTANCE to any caller of serializer().
 */
package callstats.events;

import kotlinx.serialization.KSerializer;

public final class NetQualityTestBeginSerializerHolder {
    public final KSerializer serializer() {
        return PeerMetaDataSerializer.INSTANCE;
    }
}
