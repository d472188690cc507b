/*
 * Declares the encoder contract and its rate, scaling, limit and info value types; the default
 * setRates rounds the frame rate up, so 29.97 fps reaches setRateAllocation as 30.
 */
package dorrador.org.webrtc;

/** Stand-in for the WebRTC video encoder interface: only the members the plugin calls. */
public interface VideoEncoder {

    enum VideoCodecStatus { OK, ERROR }

    /** Target bitrate, in bits per second, per spatial and temporal layer. */
    final class BitrateAllocation {
        public final int[][] bitratesBbs;

        public BitrateAllocation(int[][] bitratesBbs) {
            this.bitratesBbs = bitratesBbs;
        }

        public int getSum() {
            int sum = 0;
            for (int[] layer : bitratesBbs) {
                for (int bitrate : layer) {
                    sum += bitrate;
                }
            }
            return sum;
        }
    }

    final class RateControlParameters {
        public final BitrateAllocation bitrate;
        public final double framerateFps;

        public RateControlParameters(BitrateAllocation bitrate, double framerateFps) {
            this.bitrate = bitrate;
            this.framerateFps = framerateFps;
        }
    }

    final class ScalingSettings {
        public static final ScalingSettings OFF = new ScalingSettings();

        public final boolean on;
        public final Integer low;
        public final Integer high;

        private ScalingSettings() {
            this.on = false;
            this.low = null;
            this.high = null;
        }

        public ScalingSettings(int low, int high) {
            this.on = true;
            this.low = low;
            this.high = high;
        }
    }

    final class ResolutionBitrateLimits {
        public final int frameSizePixels;
        public final int minStartBitrateBps;
        public final int minBitrateBps;
        public final int maxBitrateBps;

        public ResolutionBitrateLimits(int frameSizePixels, int minStartBitrateBps, int minBitrateBps, int maxBitrateBps) {
            this.frameSizePixels = frameSizePixels;
            this.minStartBitrateBps = minStartBitrateBps;
            this.minBitrateBps = minBitrateBps;
            this.maxBitrateBps = maxBitrateBps;
        }
    }

    final class EncoderInfo {
        public final int requestedResolutionAlignment;
        public final boolean applyAlignmentToAllSimulcastLayers;

        public EncoderInfo(int requestedResolutionAlignment, boolean applyAlignmentToAllSimulcastLayers) {
            this.requestedResolutionAlignment = requestedResolutionAlignment;
            this.applyAlignmentToAllSimulcastLayers = applyAlignmentToAllSimulcastLayers;
        }
    }

    default long createNative(long webrtcEnvRef) {
        throw new UnsupportedOperationException("Not implemented.");
    }

    default boolean isHardwareEncoder() {
        return true;
    }

    /**
     * Unlike WebRTC's interface, this one declares no initEncode or encode, so no frame can be
     * encoded through it.
     */
    VideoCodecStatus release();

    VideoCodecStatus setRateAllocation(BitrateAllocation allocation, int framerate);

    default VideoCodecStatus setRates(RateControlParameters rcParameters) {
        int framerateFps = (int) Math.ceil(rcParameters.framerateFps);
        return setRateAllocation(rcParameters.bitrate, framerateFps);
    }

    ScalingSettings getScalingSettings();

    default ResolutionBitrateLimits[] getResolutionBitrateLimits() {
        return new ResolutionBitrateLimits[0];
    }

    String getImplementationName();

    default EncoderInfo getEncoderInfo() {
        return new EncoderInfo(1, false);
    }
}
