package app.network.models;

import O8.j_2;
import Q7.e_2;
import Q7.g_2;
import X7.a_2;
import app.bridge.n6;
import app.bridge.s5_2;

@j_2
public enum BorderRadiusType {
    ROUNDED,
    SHARP,
    EXTRA_ROUNDED,
    CIRCULAR;

    private static final a_2 entries = n6.a(BorderRadiusType.values());
    public static final BorderRadiusTypeCompanion Companion = new BorderRadiusTypeCompanion();
    /**
     * Built from factory kind 0, whose name table follows the order of these four constants.
     */
    private static final e_2 cachedSerializerDelegate = s5_2.a(g_2.PUBLICATION, new LazySerializerFactory(0));

    public static final e_2 getCachedSerializer() {
        return BorderRadiusType.cachedSerializerDelegate;
    }
}
