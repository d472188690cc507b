/*
 * Holds two TransportStatistics values and two lists, the content that PingStatEvent carries. The
 * seen1 constructor demands all four properties and reports a gap against
 * PingStatsDataSerializer's descriptor; the other constructor takes the values directly with no
 * check.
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
public final class EventPair implements EventEntry {
    public static final PairSerializerHolder Companion = new PairSerializerHolder();

/**
 * Slots 2 and 3 lazily build the two list serializers from EventSerializerSupplier(23) and (24);
 * slots 0 and 1 are null.
 */
public final static  Lazy [] childSerializers =  new Lazy[] {null, null,  LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new EventSerializerSupplier(23)),  LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new EventSerializerSupplier(24))};
    public final TransportStatistics first;
    public final TransportStatistics second;

    public final List firstList;
    public final List secondList;

    public EventPair(int seen1, TransportStatistics first, TransportStatistics second, List firstList, List secondList) {

        // All four properties are required
        if (15 != (seen1 & 15)) {
            // Example: seen1 = 7 gives 7 & 15 = 7 with bit 3 clear, so this throws; any mask whose
            // low four bits are all set passes.
            PluginExceptionsKt.throwMissingFieldException(seen1, 15, PingStatsDataSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.first = first;
        this.second = second;
        this.firstList = firstList;
        this.secondList = secondList;
    }

    /**
     * ArrayList arguments are stored as given, not copied, into the List fields.
     */
    public EventPair(TransportStatistics jsonElement, TransportStatistics jsonElement2, ArrayList firstList, ArrayList secondList) {
        this.first = jsonElement;
        this.second = jsonElement2;
        this.firstList = firstList;
        this.secondList = secondList;
    }
}
