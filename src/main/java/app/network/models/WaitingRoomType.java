package app.network.models;

import O8.j_2;
import Q7.e_2;
import Q7.g_2;
import T8.w_2;
import X7.a_2;
import app.bridge.n6;
import app.bridge.s5_2;

@j_2
public enum WaitingRoomType {
    SKIP,
    ON_ACCEPT,
    SKIP_ON_ACCEPT,
    /**
     * Input may carry either name listed here; both decode to this one constant.
     */
    @w_2(names = { "SKIP_ON_PRIVILEGED_USER_ENTRY", "ON_PRIVILEGED_USER_ENTRY" })
    ON_PRIVILEGED_USER_ENTRY;

    private static final a_2 entries = n6.a(WaitingRoomType.values());
    public static final WaitingRoomTypeCompanion Companion = new WaitingRoomTypeCompanion();
    /**
     * Built from factory kind 11; that case must list these constants in this order.
     */
    private static final e_2 cachedSerializerDelegate = s5_2.a(g_2.PUBLICATION, new LazySerializerFactory(11));

    public static final e_2 getCachedSerializer() {
        return WaitingRoomType.cachedSerializerDelegate;
    }
}
