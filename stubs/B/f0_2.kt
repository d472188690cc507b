// Stand-in for camera-pipe's Camera2 metadata over a camera's characteristics: c(key) = the value
// of a characteristics key, null when the camera has none.
package B

import android.hardware.camera2.CameraCharacteristics

open class f0_2(@JvmField val characteristics: CameraCharacteristics?) : A.t_2 {
    open fun <T> c(key: CameraCharacteristics.Key<T>): T? = characteristics?.get(key)
}
