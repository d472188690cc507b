package app.plugin3;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import dorrador.org.webrtc.VideoEncoderWrapper;

/**
 * Packs createNative as a Callable. nativeHandle is fixed at construction and passed on unchanged.
 */
public final class CreateNativeCallable implements Callable {

    public final VideoEncoderWrapper encoder;

    public final long nativeHandle;

    public CreateNativeCallable(VideoEncoderWrapper videoEncoderWrapper, long j) {
        this.encoder = videoEncoderWrapper;
        this.nativeHandle = j;
    }

    @Override
    public final Object call() throws InterruptedException, ExecutionException {
        long j = this.nativeHandle;
        return this.encoder.encoder.createNative(j);
    }
}
