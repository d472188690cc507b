/*
 * Reports whether the WebRTC camera enumerator lists any device names.
 */
package app.call2

import app.plugin3.AppContext
import app.plugin3.MediaDeviceInfo
import app.plugin3.MediaDeviceKind
import dorrador.org.webrtc.CameraEnumerator

// Checks whether any camera device is available

suspend fun hasCameraDevices(): Boolean {
    val enumerator: CameraEnumerator = AppContext.cameraEnumerator
    val deviceNames = enumerator.deviceNames
    // Each name becomes a video-input entry that uses the name for both fields. The list only
    // feeds the emptiness check, so an empty name array gives false.
    val cameras = ArrayList<MediaDeviceInfo>(deviceNames.size)
    for (name in deviceNames) {
        cameras.add(MediaDeviceInfo(name, name, MediaDeviceKind.VideoInput))
    }
    return cameras.isNotEmpty()
}
