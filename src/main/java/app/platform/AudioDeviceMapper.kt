package app.platform

import android.media.AudioDeviceInfo
import app.call2.AudioDevice
import app.call2.AudioDeviceType

/**
 * The system's audio output as Dart sees it: wired headsets and headphones as WIRED, the earpiece,
 * the speaker, Bluetooth SCO and A2DP as BLUETOOTH; any other output is reported as the speaker.
 */
object AudioDeviceMapper {
    @JvmStatic
    fun toAudioDevice(device: AudioDeviceInfo): AudioDevice {
        val type = when (device.type) {
            AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_USB_HEADSET -> AudioDeviceType.WIRED
            AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> AudioDeviceType.EARPIECE
            AudioDeviceInfo.TYPE_BLUETOOTH_SCO, AudioDeviceInfo.TYPE_BLUETOOTH_A2DP -> AudioDeviceType.BLUETOOTH
            else -> AudioDeviceType.SPEAKER
        }
        return AudioDevice(device.id.toString(), type)
    }
}
