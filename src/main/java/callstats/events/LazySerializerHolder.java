/*
 * Singleton EventEntry whose serializer() returns a KSerializer built once, on first call, from
 * EventSerializerSupplier(21).
 */
package callstats.events;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class LazySerializerHolder implements EventEntry {
    public static final LazySerializerHolder INSTANCE = new LazySerializerHolder();
    public static final Object lazySerializer = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new EventSerializerSupplier(21));

    public final KSerializer serializer() {
        // In PUBLICATION mode concurrent first calls may each run the supplier, but all receive
        // the first stored result; the cast is unchecked.
        return (KSerializer) ((Lazy) lazySerializer).getValue();
    }
}
