package app.platform

import app.audio.AudioDevice
import app.log.BatchLogger
import app.self.SelfController

/**
 * The audio switch's listener for the self ([selfController]): logs the outputs and records the
 * selected one on [mediaUtils].
 */
class AudioDevicesListener(
    val selfController: SelfController,
    private val mediaUtils: DeviceMediaUtils,
) : (List<AudioDevice>, AudioDevice?) -> Unit {
    override fun invoke(devices: List<AudioDevice>, selected: AudioDevice?) {
        BatchLogger.infoWithContext("LocalMediaHandler::audio_devices::${devices.map { it.name }}::selected::${selected?.name}", null)
        mediaUtils.selectedAudioDevice = selected
    }
}
