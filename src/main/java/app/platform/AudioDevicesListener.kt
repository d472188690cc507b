package app.platform

import app.audio.AudioDevice
import app.dispatch.DispatchingFunction
import app.events2.MediaStateEvents
import app.log.BatchLogger
import app.self.SelfController

/**
 * The audio switch's listener for the self ([selfController]): logs the outputs, records the
 * selected one on [mediaUtils], and when the switch selected another one that the call's audio is
 * routed to, the media-state listeners hear onAudioDeviceChanged with it.
 */
class AudioDevicesListener(
    val selfController: SelfController,
    private val mediaUtils: DeviceMediaUtils,
) : (List<AudioDevice>, AudioDevice?) -> Unit {
    override fun invoke(devices: List<AudioDevice>, selected: AudioDevice?) {
        BatchLogger.infoWithContext("LocalMediaHandler::audio_devices::${devices.map { it.name }}::selected::${selected?.name}", null)
        if (selected != mediaUtils.selectedAudioDevice) selfController.state.media.audioSwitch.selectedDevice?.let { routed ->
            val device = AudioDeviceMapper.toAudioDevice(routed)
            selfController.sendOrQueueEvent { if (it is MediaStateEvents) DispatchingFunction(12, device)(it) }
        }
        mediaUtils.selectedAudioDevice = selected
    }
}
