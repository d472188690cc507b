package callstats.events;

import io.ktor.client.request.forms.a_2;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.Serializable;

@Serializable
public abstract class BaseEvent {

    public static final BaseEventCompanion Companion = new BaseEventCompanion();
    /**
     * In PUBLICATION mode, racing first reads may build the value more than once, but all callers
     * see one published value.
     */
    public static final Object lazySerializer = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new a_2(25));

    public abstract EventType getEventType();

    public abstract void setPayload(E8.f_2 timestamp);
}
