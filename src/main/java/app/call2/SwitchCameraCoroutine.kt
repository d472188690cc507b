package app.call2

import app.log.BatchLogger
import app.platform.CommonMediaUtils

// Switches the camera of the DorraDorCommonMediaUtils holder when its video track is enabled

suspend fun switchCamera(holder: CommonMediaUtils, cameraId: String) {
    // A missing videoTrack or track counts as disabled, so no switch happens.
    if (!((holder.videoTrack as? CameraVideoTrack)?.track?.enabled() == true)) {
        BatchLogger.infoWithContext("DorraDorCommonMediaUtils | switchCamera | video track is not enabled, not switching camera", null)
    } else {
        BatchLogger.infoWithContext("DorraDorCommonMediaUtils | switchCamera | switching camera", null)
        (holder.videoTrack as? CameraVideoTrack)?.exchangeDescription(cameraId)
        // The flag is toggled on every successful switch.
        holder.initialized = !holder.initialized
    }
}
