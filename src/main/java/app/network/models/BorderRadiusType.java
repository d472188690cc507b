package app.network.models;

import kotlinx.serialization.Serializable;
import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.LazyKt;

@Serializable
public enum BorderRadiusType {
    ROUNDED,
    SHARP,
    EXTRA_ROUNDED,
    CIRCULAR;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(BorderRadiusType.values());
    public static final BorderRadiusTypeCompanion Companion = new BorderRadiusTypeCompanion();
    /**
     * Built from factory kind 0, whose name table follows the order of these four constants.
     */
    private static final Lazy cachedSerializerDelegate = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new EnumSerializerSupplier(0));

    public static final Lazy getCachedSerializer() {
        return BorderRadiusType.cachedSerializerDelegate;
    }
}
