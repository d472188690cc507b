/*
 * Abstract root for timestamped call events: each subclass reports its EventType and lets its
 * timestamp be replaced after construction.
 */
package callstats.events;

import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.Serializable;

@Serializable
public abstract class BaseEvent {

    public static final BaseEventCompanion Companion = new BaseEventCompanion();
    /**
     * Built on first access only; PUBLICATION mode lets racing threads each run the supplier, but
     * only the first result is kept.
     */
    public static final Object lazySerializer = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new EventSerializerSupplier(25));

    public abstract EventType getEventType();

    public abstract void setPayload(kotlinx.datetime.Instant timestamp);
}
