package app.dispatch

import android.hardware.camera2.CameraCharacteristics
import app.camera.CharacteristicsSource

/** Characteristics that can be read by key (null when the camera does not report the key). */
interface CharacteristicsReader : CharacteristicsSource {
    operator fun <T> get(key: CameraCharacteristics.Key<T>): T?
}
