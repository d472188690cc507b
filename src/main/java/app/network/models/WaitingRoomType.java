package app.network.models;

import kotlinx.serialization.Serializable;
import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.json.JsonNames;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.LazyKt;

@Serializable
public enum WaitingRoomType {
    SKIP,
    ON_ACCEPT,
    SKIP_ON_ACCEPT,
    /**
     * Input may carry either name listed here; both decode to this one constant.
     */
    // Alternative names (JsonNames on its serializer entry): "SKIP_ON_PRIVILEGED_USER_ENTRY", "ON_PRIVILEGED_USER_ENTRY"
    ON_PRIVILEGED_USER_ENTRY;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(WaitingRoomType.values());
    public static final WaitingRoomTypeCompanion Companion = new WaitingRoomTypeCompanion();
    /**
     * Built from factory kind 11; that case must list these constants in this order.
     */
    private static final Lazy cachedSerializerDelegate = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new EnumSerializerSupplier(11));

    public static final Lazy getCachedSerializer() {
        return WaitingRoomType.cachedSerializerDelegate;
    }
}
