// Stand-in for CameraX's groupable camera feature (Android-only library): each feature reports its type.
package app.camera

import app.camera.feature.CameraFeatureType

abstract class CameraFeature {
    abstract val type: CameraFeatureType
}
