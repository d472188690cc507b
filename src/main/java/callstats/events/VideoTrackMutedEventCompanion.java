package callstats.events;

import kotlinx.serialization.KSerializer;

public final class VideoTrackMutedEventCompanion {
    /**
     * VideoTrackMutedEvent's Companion; the serializer whose descriptor its constructor reports
     * missing fields against.
     */
    public final KSerializer serializer() {
        return VideoTrackFailureEntrySerializer.INSTANCE;
    }
}
