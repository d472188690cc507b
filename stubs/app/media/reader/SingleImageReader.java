// Stand-in for media3's SingleSampleExtractor (Android-only library): a file that is one image,
// recognised by its leading signature, read to the end as one sample of one track.
package app.media.reader;

import java.io.IOException;

public final class SingleImageReader implements SampleReader {
    public final int signature;
    public final int signatureLength;
    public final String mimeType;
    public ReaderOutput output;
    public long bytesRead;

    public SingleImageReader(int signature, String mimeType, int signatureLength) {
        this.signature = signature;
        this.signatureLength = signatureLength;
        this.mimeType = mimeType;
    }

    @Override
    public boolean sniff(ReaderInput input) {
        byte[] head = new byte[signatureLength];
        try {
            input.peekFully(head, 0, signatureLength);
        } catch (IOException e) {
            // Too short to hold the signature.
            return false;
        } finally {
            input.resetPeekPosition();
        }
        int value = 0;
        for (byte b : head) {
            value = (value << 8) | (b & 0xFF);
        }
        return value == signature;
    }

    @Override
    public void init(ReaderOutput output) {
        this.output = output;
        output.track(0, mimeType);
        output.endTracks();
    }

    @Override
    public int read(ReaderInput input, SeekPosition seekPosition) throws IOException {
        int count = input.read(new byte[4096], 0, 4096);
        if (count < 0) {
            return RESULT_END_OF_INPUT;
        }
        bytesRead += count;
        return RESULT_CONTINUE;
    }

    @Override
    public void seek(long position, long timeUs) {
        if (position == 0) {
            bytesRead = 0;
        }
    }

    @Override
    public void release() {
    }
}
