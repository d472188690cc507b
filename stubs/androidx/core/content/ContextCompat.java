// Stand-in for androidx.core (an Android-only library): the receiver export flags, as Context has them from API 33,
// and the self-permission check.
package androidx.core.content;

public final class ContextCompat {
    public static final int RECEIVER_EXPORTED = 0x2;
    public static final int RECEIVER_NOT_EXPORTED = 0x4;

    private ContextCompat() {
    }

    /** Whether this process holds the permission: 0 (granted) or -1 (denied), as PackageManager reports. */
    public static int checkSelfPermission(android.content.Context context, String permission) {
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        }
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }
}
