// Stand-in for camera2-pipe-integration's factory inputs (Android-only library): the lazily made
// CameraPipe, the camera coordinator and the interop compat holder.
package integration

import compat.CompatInterop

class CameraComponents(
    val cameraPipe: Lazy<Any?>,
    val cameraCoordinator: Any?,
    val compatInterop: CompatInterop
)
