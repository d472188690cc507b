// Stand-in for camera2-pipe's CameraMetadata (androidx.camera, Android-only): reads the camera's
// characteristics.
package camera

import android.hardware.camera2.CameraCharacteristics

class CameraMetadataImpl(private val characteristics: CameraCharacteristics) {
    operator fun <T> get(key: CameraCharacteristics.Key<T>): T? = characteristics.get(key)
}
