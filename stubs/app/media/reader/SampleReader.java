// Stand-in for media3's Extractor (Android-only library).
package app.media.reader;

import java.io.IOException;

public interface SampleReader {
    int RESULT_CONTINUE = 0;
    int RESULT_SEEK = 1;
    int RESULT_END_OF_INPUT = -1;

    boolean sniff(ReaderInput input);

    void init(ReaderOutput output);

    int read(ReaderInput input, SeekPosition seekPosition) throws IOException;

    void seek(long position, long timeUs);

    void release();
}
