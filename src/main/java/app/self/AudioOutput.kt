package app.self

import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build

/**
 * Where the call's audio goes: the communication device the system routes it to (API 31 and
 * above), or null before that or without an audio manager.
 */
class AudioOutput(private val audioManager: AudioManager?) {
    val selectedDevice: AudioDeviceInfo?
        get() = if (Build.VERSION.SDK_INT >= 31) audioManager?.communicationDevice else null
}
