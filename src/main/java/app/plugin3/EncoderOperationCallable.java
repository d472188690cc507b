package app.plugin3;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import dorrador.org.webrtc.VideoEncoderWrapper;

/**
 * Packs one call on the wrapped encoder as a Callable, so it runs wherever the Callable is
 * submitted.
 */
public final class EncoderOperationCallable implements Callable {

    public final VideoEncoderWrapper encoder;

    public final int operation;

    public EncoderOperationCallable(VideoEncoderWrapper videoEncoderWrapper, int i) {
        this.operation = i;
        this.encoder = videoEncoderWrapper;
    }

    // Runs the encoder call selected by operation
    @Override
    public final Object call() throws InterruptedException, ExecutionException {
        // Codes: 0 scaling settings, 1 implementation name, 2 encoder info, 3 hardware check, 4
        // release. Any other code, negatives included, gets the resolution bitrate limits.
        switch (this.operation) {
            case 0:
                return this.encoder.encoder.getScalingSettings();
            case 1:
                return this.encoder.encoder.getImplementationName();
            case 2:
                return this.encoder.encoder.getEncoderInfo();
            case 3:
                return this.encoder.encoder.isHardwareEncoder();
            case 4:
                return this.encoder.encoder.release();
            default:
                return this.encoder.encoder.getResolutionBitrateLimits();
        }
    }
}
