package app.platform

import android.app.Activity
import android.content.Context
import app.audio.AudioDevice
import app.audio.AudioSwitch
import app.call2.CameraDevice2
import app.plugin3.MediaStream
import app.runtime.TaggedHolder

/**
 * The device's media as the meeting's device setup (app.meeting.setupDevices) fills it: the audio
 * switch, the camera service, the cameras found and the front one, and the streams getUserMedia
 * gave (app.call2.audioStreamContinuation / getVideoStream).
 */
class DeviceMediaUtils(activity: Activity) : CommonMediaUtils {
    /** The activity as the setup reaches it: host.owner().activity. */
    class Host(private val owner: AndroidPlatform) {
        fun owner(): AndroidPlatform = owner
    }

    val host = Host(object : AndroidPlatform {
        override val activity: Activity = activity
    })

    lateinit var audioSwitch: AudioSwitch

    /** The camera service; a holder given a context is resolved to that context's CameraManager. */
    var cameraManager: TaggedHolder = TaggedHolder(null)
        set(holder) {
            (holder.value as? Context)?.let { holder.value = it.getSystemService(Context.CAMERA_SERVICE) }
            field = holder
        }

    /** The cameras the setup listed. */
    val pendingTracks: MutableList<CameraDevice2> = ArrayList()

    /** The front camera, null when none faces front. */
    var deviceListener: CameraDevice2? = null

    /** The audio output the switch selected last. */
    var selectedAudioDevice: AudioDevice? = null

    override var audioStream: MediaStream? = null
    override var videoStream: MediaStream? = null
    override var initialized: Boolean = true

    override val audioTrack: Any? get() = audioStream?.tracks?.firstOrNull()
    override val videoTrack: Any? get() = videoStream?.tracks?.firstOrNull()
}
