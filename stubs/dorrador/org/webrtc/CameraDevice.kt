// Plain stand-in for the camera hardware (not the WebRTC library): a back camera "0" and a front
// camera "1" that each give frames of a fixed size and a fixed solid colour to their capturer.
package dorrador.org.webrtc

import android.content.Context

/** A frame buffer of one solid ARGB colour. */
class SolidColorBuffer(private val bufferWidth: Int, private val bufferHeight: Int, @JvmField val color: Int) : VideoFrame.Buffer {
    override fun getWidth(): Int = bufferWidth
    override fun getHeight(): Int = bufferHeight
}

/** Enumerates the two stand-in cameras; each supports 1280x720 and 640x480 at 15..30 fps. */
class Camera2Enumerator @JvmOverloads constructor(context: Context? = null) : CameraEnumerator {
    override val deviceNames: Array<String> get() = arrayOf(BACK, FRONT)
    override fun isFrontFacing(deviceName: String): Boolean = deviceName == FRONT
    override fun isBackFacing(deviceName: String): Boolean = deviceName == BACK
    override fun getSupportedFormats(deviceName: String): List<CameraEnumerationAndroid.CaptureFormat>? =
        if (deviceName == BACK || deviceName == FRONT) listOf(
            CameraEnumerationAndroid.CaptureFormat(1280, 720, 15000, 30000),
            CameraEnumerationAndroid.CaptureFormat(640, 480, 15000, 30000),
        ) else null
    override fun createCapturer(deviceName: String, eventsHandler: CameraVideoCapturer.CameraEventsHandler?): CameraVideoCapturer =
        FixedFrameCameraCapturer(this, deviceName, eventsHandler)

    companion object {
        const val BACK = "0"
        const val FRONT = "1"
        /** Colours of the back and front camera's frames. */
        const val BACK_COLOR = 0xFF2060A0.toInt()
        const val FRONT_COLOR = 0xFFA06020.toInt()
    }
}

/** Gives one frame of the open camera's colour on start, on each switch and on each captureFrame(). */
class FixedFrameCameraCapturer(
    private val enumerator: CameraEnumerator,
    deviceName: String,
    private val events: CameraVideoCapturer.CameraEventsHandler?,
) : CameraVideoCapturer {
    var cameraName: String = deviceName; private set
    private var observer: CapturerObserver? = null
    private var width = 0
    private var height = 0
    private var running = false
    private var startNs = System.nanoTime()

    override fun initialize(surfaceTextureHelper: SurfaceTextureHelper?, applicationContext: Context?, capturerObserver: CapturerObserver) {
        observer = capturerObserver
    }

    override fun startCapture(width: Int, height: Int, framerate: Int) {
        val obs = checkNotNull(observer) { "Capturer not initialized" }
        this.width = width; this.height = height
        running = true
        startNs = System.nanoTime()
        events?.onCameraOpening(cameraName)
        obs.onCapturerStarted(true)
        events?.onFirstFrameAvailable()
        captureFrame()
    }

    /** Delivers one frame now, if capturing. */
    fun captureFrame() {
        if (!running) return
        val color = if (enumerator.isFrontFacing(cameraName)) Camera2Enumerator.FRONT_COLOR else Camera2Enumerator.BACK_COLOR
        observer?.onFrameCaptured(VideoFrame(SolidColorBuffer(width, height, color), 0, System.nanoTime() - startNs))
    }

    override fun stopCapture() {
        if (!running) return
        running = false
        observer?.onCapturerStopped()
        events?.onCameraClosed()
    }

    override fun changeCaptureFormat(width: Int, height: Int, framerate: Int) { this.width = width; this.height = height }
    override fun dispose() { stopCapture(); observer = null }
    override fun isScreencast(): Boolean = false

    override fun switchCamera(switchEventsHandler: CameraVideoCapturer.CameraSwitchHandler?) {
        val names = enumerator.deviceNames
        if (names.size < 2) { switchEventsHandler?.onCameraSwitchError("No camera to switch to."); return }
        switchCamera(switchEventsHandler, names[(names.indexOf(cameraName) + 1) % names.size])
    }

    override fun switchCamera(switchEventsHandler: CameraVideoCapturer.CameraSwitchHandler?, cameraName: String) {
        if (cameraName !in enumerator.deviceNames) {
            switchEventsHandler?.onCameraSwitchError("Attempted to switch to unknown camera device $cameraName")
            return
        }
        this.cameraName = cameraName
        captureFrame()
        switchEventsHandler?.onCameraSwitchDone(enumerator.isFrontFacing(cameraName))
    }
}
