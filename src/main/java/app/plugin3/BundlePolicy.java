package app.plugin3;

import kotlin.enums.EnumEntriesKt;

/**
 * Reordering these constants changes ordinal() and the order of values().
 */
public enum BundlePolicy {
    Balanced,
    MaxBundle,
    MaxCompat;

    private static final kotlin.enums.EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    BundlePolicy() {
    }
}
