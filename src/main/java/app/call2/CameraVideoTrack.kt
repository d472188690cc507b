package app.call2

import dorrador.org.webrtc.MediaStreamTrack

/**
 * The local camera's video track as the camera switch (switchCamera) drives it: the WebRTC track,
 * whose enabled flag decides whether a switch happens, and moving the capture to another camera.
 */
interface CameraVideoTrack {
    val track: MediaStreamTrack?

    /** Moves the capture to the camera with [cameraId]. */
    suspend fun exchangeDescription(cameraId: String)
}
