/*
 * Base for video sources that feed a WebRTC VideoSource. Subclasses supply the capturer, the frame
 * size and the frame rate, and the capturer is built lazily on first use. start creates a
 * SurfaceTextureHelper on the shared EGL context, initializes the capturer with the source's
 * observer, records size and rate in format, and then begins capture. textureHelper doubles as the
 * started flag.
 */
package rtc.capture;

import app.dispatch3.StatusBuffer;

import kotlin.Lazy;

import app.plugin3.AppContext;
import app.plugin3.ConstraintsCopier;

import kotlin.LazyKt;

import dorrador.org.webrtc.Size;
import dorrador.org.webrtc.SurfaceTextureHelper;
import dorrador.org.webrtc.VideoCapturer;
import dorrador.org.webrtc.VideoSource;

public abstract class BaseVideoCapturer {
    /**
     * Current capture constraints; start replaces them with an updated copy.
     */
    public ConstraintsCopier format;
    public StatusCallback listener;
    public final VideoSource videoSource;
    /**
     * Holds createCapturer's result, which is computed on the first getValue and reused afterward.
     */
    public final Lazy capturer;
    /**
     * Set by start; while it is non-null, another start call throws.
     */
    public SurfaceTextureHelper textureHelper;

    public BaseVideoCapturer(VideoSource videoSource) {
        this.videoSource = videoSource;
        this.format = new ConstraintsCopier(null, null, null, null, null);
        this.listener = new StatusBuffer(8);
        this.capturer = LazyKt.lazy(this::createCapturer);
    }


    public final void start() {
        if (textureHelper != null) {
            throw new IllegalStateException("Video capturer already started");
        }

        AppContext context = AppContext.INSTANCE;
        SurfaceTextureHelper textureHelper = SurfaceTextureHelper.create(
                "VideoCapturerTextureHelper",
                AppContext.getEglBase().getEglBaseContext()
        );

        this.textureHelper = textureHelper;

        VideoCapturer videoCapturer;
        Size captureSize;
        int captureFps;
        // If capturer creation, initialization or the size and rate hooks throw, the helper is
        // disposed and cleared so that start can be tried again.
        try {
            videoCapturer = (VideoCapturer) capturer.getValue();
            videoCapturer.initialize(textureHelper, AppContext.getContext(), videoSource.getCapturerObserver());

            captureSize = getCaptureSize();
            captureFps = getCaptureFps();
        } catch (RuntimeException e) {
            textureHelper.dispose();
            this.textureHelper = null;
            throw e;
        }

        // Records the chosen rate, height and width in a new constraints object before capture
        // begins.
        format = ConstraintsCopier.copy(
                format,
                null,
                null,
                (double) captureFps,
                captureSize.height,
                captureSize.width,
                7871
        );

        // Capture uses the same size and rate just stored in format.
        videoCapturer.startCapture(captureSize.width, captureSize.height, captureFps);
    }


    /**
     * Called through the lazy capturer field, at most once, on the first start.
     */
    public abstract VideoCapturer createCapturer();

    public abstract int getCaptureFps();

    /**
     * Called during start after the capturer is initialized, together with getCaptureFps.
     */
    public abstract Size getCaptureSize();


}
