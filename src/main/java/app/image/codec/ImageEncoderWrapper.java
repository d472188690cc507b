/*
 * Wraps one SampleReader chosen at construction and forwards seek, init, sniff, read and release
 * to it. The kind field drives both the choice and the later dispatch: the two-argument
 * constructor stores a PNG SingleImageReader for kind 1 and a BMP one otherwise. The one-argument
 * constructor always uses kind 2 and picks a JPEG SingleImageReader or a JpegReader from the image
 * format.
 */
package app.image.codec;

import app.image.jpeg.JpegReader;
import app.media.reader.ReaderInput;
import app.media.reader.ReaderOutput;
import app.media.reader.SampleReader;
import app.media.reader.SeekPosition;
import app.media.reader.SingleImageReader;

import java.io.IOException;

public final class ImageEncoderWrapper implements SampleReader {

    /**
     * Selects both which delegate the constructor builds and which branch each forwarding method
     * takes; the one-argument constructor always sets 2.
     */
    public final int kind;

    /**
     * Every interface call is forwarded to this reader, which is fixed at construction.
     */
    public final SampleReader delegate;

    // Kind 1 reads PNG, any other kind reads BMP; the byte only tells this constructor apart.
    public ImageEncoderWrapper(int kind, byte marker) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.delegate = new SingleImageReader(35152, "image/png", 2);
                return;
            default:
                this.delegate = new SingleImageReader(16973, "image/bmp", 2);
                return;
        }
    }

    /**
     * Bit 0 of imageFormat picks the reader: 1 or 3 give the JPEG SingleImageReader, and 0 or 2
     * give a JpegReader.
     */
    public ImageEncoderWrapper(int imageFormat) {
        this.kind = 2;
        if ((imageFormat & 1) != 0) {
            this.delegate = new SingleImageReader(65496, "image/jpeg", 2);
        } else {
            this.delegate = new JpegReader();
        }
    }

    private void doNothing() {
    }

    private void doNothingElse() {
    }

    @Override
    public final void seek(long position, long timeUs) {
        // Kinds 0 and 1 cast the delegate to SingleImageReader; the cast holds because the
        // two-argument constructor always stores one. Other kinds forward through the interface.
        switch (this.kind) {
            case 0:
                ((SingleImageReader) this.delegate).seek(position, timeUs);
                return;
            case 1:
                ((SingleImageReader) this.delegate).seek(position, timeUs);
                return;
            default:
                this.delegate.seek(position, timeUs);
                return;
        }
    }

    @Override
    public final void init(ReaderOutput output) {
        // Dispatches by kind in the same way as seek.
        switch (this.kind) {
            case 0:
                ((SingleImageReader) this.delegate).init(output);
                return;
            case 1:
                ((SingleImageReader) this.delegate).init(output);
                return;
            default:
                this.delegate.init(output);
                return;
        }
    }

    @Override
    public final boolean sniff(ReaderInput input) {
        switch (this.kind) {
            case 0:
                return ((SingleImageReader) this.delegate).sniff(input);
            case 1:
                return ((SingleImageReader) this.delegate).sniff(input);
            default:
                return this.delegate.sniff(input);
        }
    }

    @Override
    public final int read(ReaderInput input, SeekPosition seekPosition) throws IOException {
        // Returns the delegate's result unchanged, and an IOException from the delegate propagates
        // to the caller.
        switch (this.kind) {
            case 0:
                return ((SingleImageReader) this.delegate).read(input, seekPosition);
            case 1:
                return ((SingleImageReader) this.delegate).read(input, seekPosition);
            default:
                return this.delegate.read(input, seekPosition);
        }
    }

    // Only the JPEG wrapper releases its delegate.
    @Override
    public final void release() {
        // Kinds 0 and 1 leave their delegate unreleased; every other kind releases it, including a
        // kind other than 0 or 1 passed to the two-argument constructor.
        switch (this.kind) {
            case 0:
            case 1:
                break;
            default:
                this.delegate.release();
                break;
        }
    }
}
