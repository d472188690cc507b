// Stand-in for androidx.core (an Android-only library): the receiver export flags, as Context has them from API 33.
package androidx.core.content;

public final class ContextCompat {
    public static final int RECEIVER_EXPORTED = 0x2;
    public static final int RECEIVER_NOT_EXPORTED = 0x4;

    private ContextCompat() {
    }
}
