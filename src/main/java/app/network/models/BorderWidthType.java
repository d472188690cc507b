package app.network.models;

import kotlinx.serialization.Serializable;
import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.LazyKt;

@Serializable
public enum BorderWidthType {
    NONE,
    THIN,
    FAT;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(BorderWidthType.values());
    public static final BorderWidthTypeCompanion Companion = new BorderWidthTypeCompanion();
    /**
     * Built from factory kind 1; its names pair by index with NONE, THIN, FAT.
     */
    private static final Lazy cachedSerializerDelegate = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new EnumSerializerSupplier(1));

    public static final Lazy getCachedSerializer() {
        return BorderWidthType.cachedSerializerDelegate;
    }
}
