package app.plugin3;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import dorrador.org.webrtc.VideoEncoder;
import dorrador.org.webrtc.VideoEncoderWrapper;

/**
 * Packs setRates as a Callable. The parameters are captured at construction, so the call sees that
 * object and not any later one.
 */
public final class SetRatesCallable implements Callable {

    public final VideoEncoderWrapper encoder;

    public final VideoEncoder.RateControlParameters rateControlParameters;

    public SetRatesCallable(VideoEncoderWrapper videoEncoderWrapper, VideoEncoder.RateControlParameters rateControlParameters) {
        this.encoder = videoEncoderWrapper;
        this.rateControlParameters = rateControlParameters;
    }

    @Override
    public final Object call() throws InterruptedException, ExecutionException {
        VideoEncoder.RateControlParameters rateControlParameters = this.rateControlParameters;
        return this.encoder.encoder.setRates(rateControlParameters);
    }
}
