/*
 * Serializable EventEntry wrapping one PeerMetaData payload, built either from a presence mask
 * seen1 or directly.
 */
package callstats.events;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class ContentWrapper implements EventEntry {
    public static final ContentWrapperSerializerHolder Companion = new ContentWrapperSerializerHolder();
    public final PeerMetaData payload;

    public ContentWrapper(int seen1, PeerMetaData payload) {
        // Bit 0 marks the required payload property
        if (1 != (seen1 & 1)) {
            // Example: seen1 = 2 gives 2 & 1 = 0, so the missing-field error is raised against
            // CallJoinDataSerializer's descriptor.
            PluginExceptionsKt.throwMissingFieldException(seen1, 1, CallJoinDataSerializer.INSTANCE.getDescriptor());
            // throwMissingFieldException throws, and this line ends the branch so the final
            // payload field needs no assignment on it.
            throw null;
        }
        this.payload = payload;
    }

    /**
     * No presence check here; the argument, even null, is stored as given.
     */
    public ContentWrapper(PeerMetaData jsonElement) {
        this.payload = jsonElement;
    }
}
