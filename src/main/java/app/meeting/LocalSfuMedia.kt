package app.meeting

import android.app.Activity
import app.platform.AndroidPlatform
import app.plugin3.LocalVideoTrack
import app.plugin3.MediaStream
import app.plugin3.MediaTrack
import dorrador.org.webrtc.ApplicationContextProvider
import dorrador.org.webrtc.AudioTrack
import dorrador.org.webrtc.MediaStreamTrack
import dorrador.org.webrtc.VideoCapturer
import dorrador.org.webrtc.VideoSource
import dorrador.org.webrtc.VideoTrack
import platform.PlatformProvider
import rtc.capture.ScreenCapturer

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

    /** A new track for each share, fed by the screen capturer until it ends, which stops the capture. */
    override suspend fun createScreenShareStream() = MediaStream("screen-share").also { stream ->
        val track = VideoTrack("screen-video")
        val screen = ScreenCapturer(VideoSource(true))
        screen.videoSource.addSink { frame ->
            if (track.state() == MediaStreamTrack.State.LIVE) track.sinks().forEach { it.onFrame(frame) }
            else (screen.capturer.value as VideoCapturer).dispose()
        }
        screen.start()
        stream.tracks += LocalVideoTrack(track)
    }

    override fun createAudioTrack(): MediaTrack = microphone

    override fun createVideoTrack(): LocalVideoTrack = camera

    override fun audioStream(): MediaStream? = audio

    override fun videoStream(): MediaStream? = video
}
