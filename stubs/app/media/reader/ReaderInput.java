// Stand-in for media3's ExtractorInput (Android-only library): bytes read or peeked from a stream.
package app.media.reader;

import java.io.IOException;

public interface ReaderInput {
    void peekFully(byte[] target, int offset, int length) throws IOException;

    void resetPeekPosition();

    int read(byte[] target, int offset, int length) throws IOException;

    long getPosition();
}
