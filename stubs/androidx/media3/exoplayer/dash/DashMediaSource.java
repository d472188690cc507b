// Stand-in for media3 (an Android-only library): only the class of its factory, which a loader names.
package androidx.media3.exoplayer.dash;

public final class DashMediaSource {
    public static final class Factory {
    }
}
