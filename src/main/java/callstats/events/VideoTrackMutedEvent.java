/*
 * Models a muted-video-track event: a replaceable timestamp, an EventEntry content and an
 * EventType. The seen1 constructor rejects input missing timestamp or content, reporting against
 * VideoTrackFailureEntrySerializer's descriptor, and uses VIDEO_TRACK_MUTED unless bit 2 says a
 * type was given.
 */
package callstats.events;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
public final class VideoTrackMutedEvent extends BaseEvent {
    public static final VideoTrackMutedEventCompanion Companion = new VideoTrackMutedEventCompanion();
    /**
     * Only slot 1 gets a serializer, built lazily once from SerializerSupplier(14); slots 0 and 2
     * are null.
     */
    public final static Lazy[] childSerializers = new Lazy[]{null, LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new SerializerSupplier(14)), null};

    public final EventType type;
    public kotlinx.datetime.Instant payload;
    public final EventEntry content;

    public VideoTrackMutedEvent(int seen1, kotlinx.datetime.Instant timestamp, EventEntry content, EventType type) {

        // Bits 0 and 1 mark the required properties; bit 2 marks an explicit type
        if (3 != (seen1 & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen1, 3, VideoTrackFailureEntrySerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.payload = timestamp;
        this.content = content;
        // Example: seen1 = 3 yields VIDEO_TRACK_MUTED; seen1 = 7 keeps the passed type.
        if ((seen1 & 4) == 0) {
            this.type = EventType.VIDEO_TRACK_MUTED;
        } else {
            this.type = type;
        }
    }

    @Override
    public EventType getEventType() {
        return type;
    }

    /**
     * Changes only the timestamp; content and type are final.
     */
    @Override
    public void setPayload(kotlinx.datetime.Instant timestamp) {
        this.payload = timestamp;
    }
}
