/*
 * Forwards every call to primary; fallback is stored but never called here.
 */
package dorrador.org.webrtc;

/** Stand-in for the WebRTC encoder that falls back to a second encoder: the primary's answers. */
public class VideoEncoderFallback implements VideoEncoder {
    public final VideoEncoder primary;
    public final VideoEncoder fallback;

    public VideoEncoderFallback(VideoEncoder primary, VideoEncoder fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }

    @Override
    public VideoCodecStatus release() {
        return primary.release();
    }

    @Override
    public VideoCodecStatus setRateAllocation(BitrateAllocation allocation, int framerate) {
        return primary.setRateAllocation(allocation, framerate);
    }

    @Override
    public ScalingSettings getScalingSettings() {
        return primary.getScalingSettings();
    }

    @Override
    public String getImplementationName() {
        return primary.getImplementationName();
    }
}
