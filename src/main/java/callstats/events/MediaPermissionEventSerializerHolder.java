/*
 * Returns MediaPermissionEntrySerializer.INSTANCE to any caller of serializer().
 */
package callstats.events;

import kotlinx.serialization.KSerializer;

public final class MediaPermissionEventSerializerHolder {
    public final KSerializer serializer() {
        return MediaPermissionEntrySerializer.INSTANCE;
    }
}
