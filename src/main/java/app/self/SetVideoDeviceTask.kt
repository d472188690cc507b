package app.self

import app.events2.MediaStateEvents
import app.log.BatchLogger
import app.models.VideoDevice
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Switches the local camera to [device]: refused in an audio room; otherwise the device becomes the
 * current and selected one, and listeners hear onVideoDeviceChanged whether or not it changed.
 */
class SetVideoDeviceTask(
    private val self: SelfController,
    private val device: VideoDevice,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!self.canUseVideo()) {
            BatchLogger.info("DorraDorSelf.setDevice::not permitted", null)
            return
        }
        val mediaManager = self.mediaManager
        if (mediaManager.currentVideoDevice != device.camera) {
            mediaManager.currentVideoDevice = device.camera
        }
        self.selectedVideoDevice = device.camera
        self.sendOrQueueEvent { listener -> if (listener is MediaStateEvents) SelfEventHandler(self, 0)(listener) }
    }
}
