// Stand-in for media3's PositionHolder (Android-only library): where a reader asks to continue.
package app.media.reader;

public final class SeekPosition {
    public long position;
}
