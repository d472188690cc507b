package app.meeting

import android.app.Activity
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import app.call2.CameraDevice2
import app.call2.CameraFacing
import app.call2.CameraLens
import app.log.BatchLogger

/**
 * The device's local media as the meeting uses it: the cameras the camera service lists (front,
 * rear or external), the one in use, and the screen share's state. No media engine runs here, so
 * the local tracks stay null.
 */
class LocalMediaClient(activity: Activity) : PlatformMediaClient {
    private val cameraManager = activity.getSystemService(CameraManager::class.java)!!

    override val pendingTracks: List<CameraDevice2> = cameraManager.cameraIdList.map { id ->
        val facing = when (cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING)) {
            CameraCharacteristics.LENS_FACING_FRONT -> CameraFacing.FRONT
            CameraCharacteristics.LENS_FACING_BACK -> CameraFacing.REAR
            CameraCharacteristics.LENS_FACING_EXTERNAL -> CameraFacing.EXTERNAL
            else -> CameraFacing.UNKNOWN
        }
        CameraDevice2(id, facing, CameraLens.UNKNOWN)
    }

    override var currentVideoDevice: CameraDevice2? = null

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
