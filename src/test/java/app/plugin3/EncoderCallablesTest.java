/*
 * Checks the Callable classes that call through a VideoEncoderWrapper. EncoderOperationCallable
 * picks one argument-free encoder call by an integer code. SetRateAllocationCallable,
 * SetRatesCallable and CreateNativeCallable pass the arguments they captured on to the encoder.
 * The fake encoder appends to calls in call order and returns fixed values, so each test can
 * compare both the result and what was recorded.
 */
package app.plugin3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import dorrador.org.webrtc.VideoEncoder;
import dorrador.org.webrtc.VideoEncoderWrapper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class EncoderCallablesTest {

    /**
     * These are fixed single instances, so assertSame and assertArrayEquals can show the exact
     * objects passing through the wrapper.
     */
    private static final VideoEncoder.ScalingSettings SCALING = new VideoEncoder.ScalingSettings(1, 2);
    private static final VideoEncoder.ResolutionBitrateLimits[] LIMITS = {
        new VideoEncoder.ResolutionBitrateLimits(1, 2, 3, 4)
    };

    private final List<Object> calls = new ArrayList<>();

    /**
     * createNative returns env + 1, so 41 gives 42. setRateAllocation returns ERROR so its result
     * can be told apart from setRates' OK.
     */
    private final VideoEncoder encoder = new VideoEncoder() {
        @Override
        public long createNative(long env) {
            return env + 1;
        }

        @Override
        public VideoCodecStatus release() {
            calls.add("release");
            return VideoCodecStatus.OK;
        }

        @Override
        public VideoCodecStatus setRateAllocation(BitrateAllocation allocation, int framerate) {
            calls.add(allocation);
            calls.add(framerate);
            return VideoCodecStatus.ERROR;
        }

        @Override
        public VideoCodecStatus setRates(RateControlParameters p) {
            calls.add(p);
            return VideoCodecStatus.OK;
        }

        @Override
        public ScalingSettings getScalingSettings() {
            return SCALING;
        }

        @Override
        public ResolutionBitrateLimits[] getResolutionBitrateLimits() {
            return LIMITS;
        }

        @Override
        public String getImplementationName() {
            return "impl";
        }

        @Override
        public boolean isHardwareEncoder() {
            return false;
        }
    };

    private final VideoEncoderWrapper wrapper = new VideoEncoderWrapper(encoder);

    @Test
    public void operationCodesSelectTheEncoderCall() throws Exception {
        // Code 0 gives the scaling settings, 1 the implementation name and 3 the hardware flag,
        // none of which record a call.
        assertSame(SCALING, new EncoderOperationCallable(wrapper, 0).call());
        assertEquals("impl", new EncoderOperationCallable(wrapper, 1).call());
        assertEquals(false, new EncoderOperationCallable(wrapper, 3).call());
        // Code 4 calls release, which returns OK and is the one recorded call so far, as the size
        // of 1 shows.
        assertEquals(VideoEncoder.VideoCodecStatus.OK, new EncoderOperationCallable(wrapper, 4).call());
        assertEquals(1, calls.size());
        // Any code outside 0..4, negatives included, asks for the bitrate limits.
        assertArrayEquals(LIMITS, (Object[]) new EncoderOperationCallable(wrapper, 5).call());
        assertArrayEquals(LIMITS, (Object[]) new EncoderOperationCallable(wrapper, -1).call());
    }

    @Test
    public void capturedArgumentsArePassedOn() throws Exception {
        VideoEncoder.BitrateAllocation allocation = new VideoEncoder.BitrateAllocation(new int[][] {{100}});
        assertEquals(VideoEncoder.VideoCodecStatus.ERROR, new SetRateAllocationCallable(wrapper, allocation, 30).call());
        VideoEncoder.RateControlParameters params = new VideoEncoder.RateControlParameters(allocation, 15.0);
        new SetRatesCallable(wrapper, params).call();
        // calls holds the allocation, the frame rate 30 boxed as an Integer, then the params
        // object, in the order the callables ran.
        assertEquals(List.of(allocation, 30, params), calls);
        assertEquals(42L, new CreateNativeCallable(wrapper, 41L).call());
    }
}
