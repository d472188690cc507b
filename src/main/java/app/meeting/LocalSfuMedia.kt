package app.meeting

import android.app.Activity
import app.platform.AndroidPlatform
import app.plugin3.LocalVideoTrack
import app.plugin3.MediaStream
import app.plugin3.MediaTrack
import dorrador.org.webrtc.ApplicationContextProvider
import dorrador.org.webrtc.AudioTrack
import dorrador.org.webrtc.VideoTrack
import platform.PlatformProvider

/**
 * The device as the SFU client (app.media3.RealtimeSfuClient) publishes from it: the microphone's
 * track, the local camera's track (the local media client's when the platform has one) and a new
 * screen-capture track for each screen share, each in its own stream; the UI thread is the
 * activity's.
 */
class LocalSfuMedia(private val activity: Activity, mediaClient: PlatformMediaClient) : PlatformProvider, PlatformProvider.MediaUtils {
    init {
        // As WebRTC's initialization does: the application context its helpers (the screen
        // capture's start among them) reach.
        ApplicationContextProvider.initialize(activity.applicationContext)
    }

    private val microphone = MediaTrack(AudioTrack("local-audio"))
    private val camera = (mediaClient as? LocalMediaClient)?.localVideoTrack ?: LocalVideoTrack(VideoTrack("local-video"))
    private val audio = MediaStream("local-audio").also { it.tracks += microphone }
    private val video = MediaStream("local-video").also { it.tracks += camera }

    override fun mediaUtils() = this

    override fun uiProvider() = object : AndroidPlatform {
        override val activity: Activity get() = this@LocalSfuMedia.activity
    }

    override var screenShareStream: MediaStream? = null

    override suspend fun createScreenShareStream() = MediaStream("screen-share").also { it.tracks += LocalVideoTrack(VideoTrack("screen-video")) }

    override fun createAudioTrack(): MediaTrack = microphone

    override fun createVideoTrack(): LocalVideoTrack = camera

    override fun audioStream(): MediaStream? = audio

    override fun videoStream(): MediaStream? = video
}
