/*
 * Returns DeviceInfoSerializer.INSTANCE to any caller of serializer().
 */
package callstats.events;

import kotlinx.serialization.KSerializer;

public final class AudioOnEventSerializerHolder {
    public final KSerializer serializer() {
        return DeviceInfoSerializer.INSTANCE;
    }
}
