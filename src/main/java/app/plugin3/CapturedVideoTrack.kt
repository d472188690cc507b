package app.plugin3

import app.call2.CameraVideoTrack
import dorrador.org.webrtc.VideoTrack
import rtc.capture.LocalVideoSource

/**
 * A camera track getUserMedia created: the track over [source]'s frames; switching the camera
 * (app.call2.switchCamera) moves [source]'s capture to another camera.
 */
class CapturedVideoTrack(track: VideoTrack, val source: LocalVideoSource) : MediaTrack(track), CameraVideoTrack {
    override val track: VideoTrack get() = nativeTrack as VideoTrack

    override suspend fun exchangeDescription(cameraId: String) = source.switchCamera(cameraId)

    override fun dispose() {
        source.dispose()
        super.dispose()
    }
}
