/*
 * Returns DominantSpeakerEntrySerializer.INSTANCE to any caller of serializer().
 */
package callstats.events;

import kotlinx.serialization.KSerializer;

public final class DominantSpeakerEventSerializerHolder {
    public final KSerializer serializer() {
        return DominantSpeakerEntrySerializer.INSTANCE;
    }
}
