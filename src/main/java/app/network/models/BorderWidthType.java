package app.network.models;

import O8.j_2;
import Q7.e_2;
import Q7.g_2;
import X7.a_2;
import app.bridge.n6;
import app.bridge.s5_2;

@j_2
public enum BorderWidthType {
    NONE,
    THIN,
    FAT;

    private static final a_2 entries = n6.a(BorderWidthType.values());
    public static final BorderWidthTypeCompanion Companion = new BorderWidthTypeCompanion();
    /**
     * Built from factory kind 1; its names pair by index with NONE, THIN, FAT.
     */
    private static final e_2 cachedSerializerDelegate = s5_2.a(g_2.PUBLICATION, new LazySerializerFactory(1));

    public static final e_2 getCachedSerializer() {
        return BorderWidthType.cachedSerializerDelegate;
    }
}
