package app.plugin3;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import dorrador.org.webrtc.VideoEncoder;
import dorrador.org.webrtc.VideoEncoderWrapper;

/**
 * Packs setRateAllocation as a Callable. The allocation and frame rate are captured at
 * construction and passed on together.
 */
public final class SetRateAllocationCallable implements Callable {

    public final VideoEncoderWrapper encoder;

    public final VideoEncoder.BitrateAllocation allocation;

    public final int frameRate;

    public SetRateAllocationCallable(VideoEncoderWrapper videoEncoderWrapper, VideoEncoder.BitrateAllocation bitrateAllocation, int i) {
        this.encoder = videoEncoderWrapper;
        this.allocation = bitrateAllocation;
        this.frameRate = i;
    }

    @Override
    public final Object call() throws InterruptedException, ExecutionException {
        int i = this.frameRate;
        return this.encoder.encoder.setRateAllocation(this.allocation, i);
    }
}
