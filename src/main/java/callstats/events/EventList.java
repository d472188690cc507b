/*
 * Serializable holder of one list of items, built from a presence-checked seen1 constructor or
 * directly from an ArrayList. Its companion's serializer() returns EventChunkSerializer.INSTANCE,
 * the same serializer whose descriptor labels a missing-items error.
 */
package callstats.events;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

import java.util.ArrayList;
import java.util.List;

@Serializable
public final class EventList {
    public static final ParticipantRoleEventSerializerHolder Companion = new ParticipantRoleEventSerializerHolder();
    /**
     * Single slot: the items list serializer, built lazily once from EventSerializerSupplier(20).
     */
    public final static Lazy[] childSerializers = new Lazy[]{LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new EventSerializerSupplier(20))};
    public final List items;

    public EventList(int seen1, List items) {
        // Bit 0 marks the required items property
        if (1 != (seen1 & 1)) {
            // Example: seen1 = 0 fails here, since 0 & 1 = 0.
            PluginExceptionsKt.throwMissingFieldException(seen1, 1, EventChunkSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.items = items;
    }
    /**
     * The caller's ArrayList itself is stored, not copied, so later changes to it show through
     * items.
     */
    public EventList(ArrayList eventEntries) {
        this.items = eventEntries;
    }
}
