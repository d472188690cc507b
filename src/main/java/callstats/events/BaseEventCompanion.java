package callstats.events;

import kotlin.Lazy;
import kotlinx.serialization.KSerializer;

public final class BaseEventCompanion {
    /**
     * The sealed serializer of the entries, built on first use by BaseEvent's lazy delegate.
     */
    public final KSerializer serializer() {
        return (KSerializer) ((Lazy) BaseEvent.lazySerializer).getValue();
    }
}
