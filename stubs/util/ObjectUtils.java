// Stand-in for Play services' Objects helper (an Android-only library): null-safe equality.
package util;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
