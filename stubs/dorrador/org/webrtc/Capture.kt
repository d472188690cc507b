// Stand-ins for the renamed WebRTC Android SDK's video capture API (org.webrtc as
// dorrador.org.webrtc): a source records the frames its capturer observer receives and passes
// them to its sinks; only the members the project calls exist.
package dorrador.org.webrtc

import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjection

class Size(@JvmField val width: Int, @JvmField val height: Int) {
    override fun equals(other: Any?): Boolean = other is Size && other.width == width && other.height == height
    override fun hashCode(): Int = 65537 * width + height
    override fun toString(): String = "${width}x$height"
}

/** A frame: its buffer, rotation in degrees and capture time. */
class VideoFrame(private val frameBuffer: Buffer, private val frameRotation: Int, private val timestamp: Long) {
    interface Buffer {
        fun getWidth(): Int
        fun getHeight(): Int
    }
    fun getBuffer(): Buffer = frameBuffer
    fun getRotation(): Int = frameRotation
    fun getTimestampNs(): Long = timestamp
    fun getRotatedWidth(): Int = if (frameRotation % 180 == 0) frameBuffer.getWidth() else frameBuffer.getHeight()
    fun getRotatedHeight(): Int = if (frameRotation % 180 == 0) frameBuffer.getHeight() else frameBuffer.getWidth()
}

fun interface VideoSink {
    fun onFrame(frame: VideoFrame)
}

interface CapturerObserver {
    fun onCapturerStarted(success: Boolean)
    fun onCapturerStopped()
    fun onFrameCaptured(frame: VideoFrame)
}

/** Holds the texture thread of a capturer; frames here are plain buffers, so it only has a name. */
class SurfaceTextureHelper private constructor(val name: String) {
    fun dispose() {}
    companion object {
        @JvmStatic fun create(threadName: String, sharedContext: EglBase.Context?): SurfaceTextureHelper =
            SurfaceTextureHelper(threadName)
    }
}

/** The local video source: counts and keeps the frames its observer receives and passes them to its sinks. */
class VideoSource @JvmOverloads constructor(val isScreencast: Boolean = false) : MediaSource() {
    private val sinks = java.util.concurrent.CopyOnWriteArrayList<VideoSink>()
    @Volatile var capturing: Boolean = false
        private set
    @Volatile var framesCaptured: Int = 0
        private set
    @Volatile var lastFrame: VideoFrame? = null
        private set

    private val observer = object : CapturerObserver {
        override fun onCapturerStarted(success: Boolean) { capturing = success }
        override fun onCapturerStopped() { capturing = false }
        override fun onFrameCaptured(frame: VideoFrame) {
            framesCaptured++
            lastFrame = frame
            for (sink in sinks) sink.onFrame(frame)
        }
    }

    fun getCapturerObserver(): CapturerObserver = observer
    fun addSink(sink: VideoSink) { sinks.add(sink) }
    fun removeSink(sink: VideoSink) { sinks.remove(sink) }
    override fun state(): State = if (capturing) State.LIVE else State.INITIALIZING
}

interface VideoCapturer {
    fun initialize(surfaceTextureHelper: SurfaceTextureHelper?, applicationContext: Context?, capturerObserver: CapturerObserver)
    fun startCapture(width: Int, height: Int, framerate: Int)
    fun stopCapture()
    fun changeCaptureFormat(width: Int, height: Int, framerate: Int)
    fun dispose()
    fun isScreencast(): Boolean
}

interface CameraVideoCapturer : VideoCapturer {
    interface CameraSwitchHandler {
        fun onCameraSwitchDone(isFrontCamera: Boolean)
        fun onCameraSwitchError(errorDescription: String?)
    }
    interface CameraEventsHandler {
        fun onCameraError(errorDescription: String?) {}
        fun onCameraDisconnected() {}
        fun onCameraFreezed(errorDescription: String?) {}
        fun onCameraOpening(cameraName: String?) {}
        fun onFirstFrameAvailable() {}
        fun onCameraClosed() {}
    }
    fun switchCamera(switchEventsHandler: CameraSwitchHandler?)
    fun switchCamera(switchEventsHandler: CameraSwitchHandler?, cameraName: String)
}

interface CameraEnumerator {
    val deviceNames: Array<String>
    fun isFrontFacing(deviceName: String): Boolean
    fun isBackFacing(deviceName: String): Boolean
    fun getSupportedFormats(deviceName: String): List<CameraEnumerationAndroid.CaptureFormat>?
    fun createCapturer(deviceName: String, eventsHandler: CameraVideoCapturer.CameraEventsHandler?): CameraVideoCapturer
}

object CameraEnumerationAndroid {
    /** A frame-rate range in frames per second times 1000, as the camera reports it. */
    class FramerateRange(@JvmField val min: Int, @JvmField val max: Int) {
        override fun equals(other: Any?): Boolean = other is FramerateRange && other.min == min && other.max == max
        override fun hashCode(): Int = 65537 * min + max
        override fun toString(): String = "[${min / 1000f}:${max / 1000f}]"
    }

    class CaptureFormat(@JvmField val width: Int, @JvmField val height: Int, @JvmField val framerate: FramerateRange) {
        constructor(width: Int, height: Int, minFramerate: Int, maxFramerate: Int) :
            this(width, height, FramerateRange(minFramerate, maxFramerate))
        override fun toString(): String = "${width}x$height@$framerate"
    }

    /** The range closest to the requested rate: low minimums and a maximum near the rate are preferred. */
    @JvmStatic
    fun getClosestSupportedFramerateRange(supportedFramerates: List<FramerateRange>, requestedFps: Int): FramerateRange {
        val target = requestedFps * 1000
        return supportedFramerates.minByOrNull { range ->
            val minPenalty = if (range.min <= 8000) range.min else 8000 + (range.min - 8000) * 4
            val maxDiff = Math.abs(target - range.max)
            val maxPenalty = if (maxDiff <= 5000) maxDiff else 5000 + (maxDiff - 5000) * 3
            minPenalty + maxPenalty
        } ?: throw IllegalArgumentException("No supported frame rates")
    }

    /** The size whose width and height differ least from the request in sum. */
    @JvmStatic
    fun getClosestSupportedSize(supportedSizes: List<Size>, requestedWidth: Int, requestedHeight: Int): Size =
        supportedSizes.minByOrNull { Math.abs(requestedWidth - it.width) + Math.abs(requestedHeight - it.height) }
            ?: throw IllegalArgumentException("No supported sizes")
}

/** A frame buffer of the display: the windows it showed (their names, topmost last) at the capture size. */
class ScreenBuffer(private val bufferWidth: Int, private val bufferHeight: Int, @JvmField val windows: List<String>) : VideoFrame.Buffer {
    override fun getWidth(): Int = bufferWidth
    override fun getHeight(): Int = bufferHeight
}

/**
 * Screen capture through a media projection: with the permission result it delivers, at the rate
 * asked for until stopped, frames of the size asked for showing the windows on the display;
 * without one it starts no capture.
 */
class ScreenCapturerAndroid(
    private val mediaProjectionPermissionResultData: Intent?,
    private val mediaProjectionCallback: MediaProjection.Callback?,
) : VideoCapturer {
    private var observer: CapturerObserver? = null
    private var timer: java.util.Timer? = null
    @Volatile var width = 0; private set
    @Volatile var height = 0; private set
    var framerate = 0; private set

    override fun initialize(surfaceTextureHelper: SurfaceTextureHelper?, applicationContext: Context?, capturerObserver: CapturerObserver) {
        observer = capturerObserver
    }
    override fun startCapture(width: Int, height: Int, framerate: Int) {
        val obs = checkNotNull(observer) { "ScreenCapturerAndroid not initialized" }
        this.width = width; this.height = height; this.framerate = framerate
        obs.onCapturerStarted(mediaProjectionPermissionResultData != null)
        if (mediaProjectionPermissionResultData == null) return
        val startNs = System.nanoTime()
        timer = java.util.Timer("ScreenCapturerAndroid", true).apply {
            scheduleAtFixedRate(object : java.util.TimerTask() {
                override fun run() {
                    val windows = android.view.WindowManagerGlobal.getInstance().viewRootNames.toList()
                    obs.onFrameCaptured(VideoFrame(ScreenBuffer(this@ScreenCapturerAndroid.width, this@ScreenCapturerAndroid.height, windows), 0, System.nanoTime() - startNs))
                }
            }, 0, 1000L / framerate.coerceAtLeast(1))
        }
    }
    override fun stopCapture() {
        val running = timer ?: return
        timer = null
        running.cancel()
        observer?.onCapturerStopped()
    }
    override fun changeCaptureFormat(width: Int, height: Int, framerate: Int) {
        this.width = width; this.height = height; this.framerate = framerate
    }
    override fun dispose() { stopCapture(); observer = null }
    override fun isScreencast(): Boolean = true
}
