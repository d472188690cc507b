// Stand-in for media3 (an Android-only library): only the class of its factory, which a loader names.
package androidx.media3.exoplayer.smoothstreaming;

public final class SsMediaSource {
    public static final class Factory {
    }
}
