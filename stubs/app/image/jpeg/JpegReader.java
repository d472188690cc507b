// Stand-in for media3's JpegExtractor (Android-only library): JPEG files, including motion photos;
// here read as one JPEG image.
package app.image.jpeg;

import java.io.IOException;

import app.media.reader.ReaderInput;
import app.media.reader.ReaderOutput;
import app.media.reader.SampleReader;
import app.media.reader.SeekPosition;
import app.media.reader.SingleImageReader;

public final class JpegReader implements SampleReader {
    private final SingleImageReader image = new SingleImageReader(0xFFD8, "image/jpeg", 2);
    public boolean released;

    @Override
    public boolean sniff(ReaderInput input) {
        return image.sniff(input);
    }

    @Override
    public void init(ReaderOutput output) {
        image.init(output);
    }

    @Override
    public int read(ReaderInput input, SeekPosition seekPosition) throws IOException {
        return image.read(input, seekPosition);
    }

    @Override
    public void seek(long position, long timeUs) {
        image.seek(position, timeUs);
    }

    @Override
    public void release() {
        released = true;
    }
}
