package app.meeting

import android.app.Activity
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import app.call2.CameraDevice2
import app.call2.CameraFacing
import app.call2.CameraLens
import app.log.BatchLogger
import app.plugin3.AppContext
import app.plugin3.CameraFacing as CaptureFacing
import app.plugin3.CaptureConstraints
import app.plugin3.LocalVideoTrack
import dorrador.org.webrtc.Camera2Enumerator
import dorrador.org.webrtc.EglBase
import dorrador.org.webrtc.VideoCapturer
import dorrador.org.webrtc.VideoSource
import dorrador.org.webrtc.VideoTrack
import kotlinx.coroutines.runBlocking
import rtc.capture.CameraCapturer

/**
 * The device's local media as the meeting uses it: the cameras the camera service lists (front,
 * rear or external), the one in use, and the screen share's state. The camera in use is captured
 * into [localVideoTrack]; no media engine runs here, so the tracks the media utils hand out stay null.
 */
class LocalMediaClient(activity: Activity) : PlatformMediaClient {
    private val cameraManager = activity.getSystemService(CameraManager::class.java)!!

    override val pendingTracks: List<CameraDevice2> get() = cameraManager.cameraIdList.map { id ->
        val facing = when (cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING)) {
            CameraCharacteristics.LENS_FACING_FRONT -> CameraFacing.FRONT
            CameraCharacteristics.LENS_FACING_BACK -> CameraFacing.REAR
            CameraCharacteristics.LENS_FACING_EXTERNAL -> CameraFacing.EXTERNAL
            else -> CameraFacing.UNKNOWN
        }
        CameraDevice2(id, facing, CameraLens.UNKNOWN)
    }

    init {
        // What the camera capturer needs: the context, the shared EGL context and the cameras.
        AppContext.initialize(activity.applicationContext, object : EglBase {
            override val eglBaseContext = object : EglBase.Context {}
        }, Camera2Enumerator(activity))
    }

    /** The local camera's track: the camera capturer's frames go to its sinks (the renderers). */
    val localVideoTrack = LocalVideoTrack(VideoTrack("local-video"))
    private var capturer: CameraCapturer? = null

    /** The camera in use: setting one starts the capturer on it, or switches it there; null stops it. */
    override var currentVideoDevice: CameraDevice2? = null
        set(device) {
            field = device
            try {
                capture(device)
            } catch (e: Exception) {
                BatchLogger.errorWithException("LocalMediaClient::camera::${device?.deviceId}", e)
            }
        }

    private fun capture(device: CameraDevice2?) {
        val running = capturer
        when {
            device == null -> {
                capturer = null
                (running?.capturer?.value as VideoCapturer?)?.dispose()
            }
            running == null -> {
                val facing = if (device.deviceType == CameraFacing.FRONT) CaptureFacing.User else CaptureFacing.Environment
                val source = VideoSource()
                val track = localVideoTrack.nativeTrack as VideoTrack
                source.addSink { frame -> track.sinks().forEach { it.onFrame(frame) } }
                capturer = CameraCapturer(CaptureConstraints(facing, null, null, null), source).also { it.start() }
                capture(device)
            }
            running.format.deviceName != device.deviceId -> runBlocking { running.switchCamera(device.deviceId) }
        }
    }

    var screenSharing = false
        private set

    override val audioTrack: Any? = null
    override val videoTrack: Any? = null

    override fun dispose() {
        currentVideoDevice = null
    }

    override suspend fun startScreenShare() {
        screenSharing = true
    }

    override suspend fun stopScreenShare(eventType: String): Boolean {
        BatchLogger.info("LocalMediaClient::stopScreenShare::$eventType")
        val wasSharing = screenSharing
        screenSharing = false
        return wasSharing
    }

    override fun release() = dispose()
}
