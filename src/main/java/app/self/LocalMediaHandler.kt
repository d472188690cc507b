package app.self

import app.call2.CameraDevice2 as CameraDevice

/**
 * The local participant's media as the self controller uses it: the cameras found at setup, the
 * camera in use, and releasing it all.
 */
interface LocalMediaHandler {
    val pendingTracks: List<CameraDevice>

    var currentVideoDevice: CameraDevice?

    fun dispose()
}
