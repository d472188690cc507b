/*
 * Serializable EventEntry carrying one list in regionData, used as NetQualityTestEndEvent's
 * content; its only constructor requires bit 0 of seen1.
 */
package callstats.events;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

import java.util.List;

@Serializable
public final class ParticipantRoleList implements EventEntry {
    public static final PingStatSerializerHolder Companion = new PingStatSerializerHolder();
    /**
     * Single slot: the list serializer, built lazily once from EventSerializerSupplier(22).
     */
    public final static Lazy[] lazySerializers = new Lazy[]{LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new EventSerializerSupplier(22))};
    public final List regionData;

    public ParticipantRoleList(int seen1, List items) {
        // Bit 0 marks the required items property
        if (1 != (seen1 & 1)) {
            // Example: seen1 = 0 throws, naming NetworkQualityTestDataSerializer's descriptor.
            PluginExceptionsKt.throwMissingFieldException(seen1, 1, NetworkQualityTestDataSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        // The items parameter is stored in regionData as given, not copied.
        this.regionData = items;
    }
}
