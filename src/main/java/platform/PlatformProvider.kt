package platform

import app.plugin3.MediaStream
import app.plugin3.MediaTrack

/** The device side the SFU client publishes from: its media helpers and its UI thread. */
interface PlatformProvider {
    fun mediaUtils(): MediaUtils

    fun uiProvider(): app.platform.AndroidPlatform

    /** The local tracks and streams: the microphone, the camera and the screen share. */
    interface MediaUtils {
        var screenShareStream: MediaStream?

        suspend fun createScreenShareStream(): MediaStream

        fun createAudioTrack(): MediaTrack

        fun createVideoTrack(): app.plugin3.LocalVideoTrack

        fun audioStream(): MediaStream?

        fun videoStream(): MediaStream?
    }
}
