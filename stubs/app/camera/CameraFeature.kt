// Stand-in for CameraX's groupable camera feature (Android-only library): each feature reports its type.
package app.camera

import app.camera.feature.CameraFeatureType
import app.media.compat.CameraCapabilities
import app.pigeon.PigeonPendingRequest

abstract class CameraFeature {
    abstract val type: CameraFeatureType

    // A feature that states no requirement is supported on every camera.
    open fun isSupported(capabilities: CameraCapabilities, request: PigeonPendingRequest): Boolean = true
}
