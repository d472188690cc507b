package app.self

import app.call2.CameraDevice2 as CameraDevice
import app.call2.switchCamera as switchCameraCoroutine
import app.log.BatchLogger

public suspend fun setVideoDeviceCoroutine(participant: SelfParticipantState, device: CameraDevice) {
    val session = participant.session
    // Without video permission, this logs and returns before any camera switch or event.
    if (!session.canUseVideo()) {
        BatchLogger.info("DorraDorSelf.setDevice::not permitted", null)
        return
    }
    BatchLogger.info("DorraDorSelf.setDevice.video.$device", null)
    val mediaManager = session.mediaManager
    BatchLogger.debug("LocalMediaHandler::setVideoDevice::${device.deviceType}")
    // Switch the camera only when the requested device differs from the current one.
    if (mediaManager.currentVideoDevice != device) {
        val deviceId = device.deviceId
        // The switch is awaited before the new current device is recorded.
        switchCameraCoroutine(mediaManager as app.platform.CommonMediaUtils, deviceId)
        mediaManager.currentVideoDevice = device
    }
    // This runs whether or not the camera was switched. Kind 0 posts onVideoDeviceChanged.
    session.sendOrQueueEvent(SelfEventHandler(session, 0))
}
