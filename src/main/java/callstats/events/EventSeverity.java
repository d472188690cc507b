/*
 * Two-level severity, MAJOR_EVENT or MINOR_EVENT, that EventMappings assigns to each EventType.
 */
package callstats.events;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EventSeverity {
    MAJOR_EVENT,
    MINOR_EVENT;

    private final static EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
