package app.plugin3;

import kotlin.enums.EnumEntriesKt;

/**
 * Reordering these constants changes ordinal() and the order of values().
 */
public enum IceGatherPolicy {
    GatherOnce,
    GatherContinually;

    private static final kotlin.enums.EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    IceGatherPolicy() {
    }
}
