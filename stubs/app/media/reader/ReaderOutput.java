// Stand-in for media3's ExtractorOutput (Android-only library): receives the tracks found.
package app.media.reader;

public interface ReaderOutput {
    void track(int id, String mimeType);

    void endTracks();
}
