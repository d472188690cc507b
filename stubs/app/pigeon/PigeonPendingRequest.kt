// Stand-in for the camera's stabilization support query a feature group is checked with
// (CameraX camera info, Android-only library): supportsPreview = preview stabilization,
// supportsStabilization = video stabilization.
package app.pigeon

open class PigeonPendingRequest(
    private val previewStabilization: Boolean = false,
    private val videoStabilization: Boolean = false
) {
    open fun supportsPreview(): Boolean = previewStabilization

    open fun supportsStabilization(): Boolean = videoStabilization
}
