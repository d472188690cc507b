// Stand-in for camera-camera2-pipe-integration's ZoomCompat (androidx.camera, Android-only).
package zoom

import android.graphics.Rect
import cameracontrol.RequestControl
import kotlinx.coroutines.Deferred

interface ZoomControl {
    fun getMinZoom(): Float

    fun getMaxZoom(): Float

    fun applyZoom(ratio: Float, requestControl: RequestControl): Deferred<*>

    fun resetZoom(requestControl: RequestControl): Deferred<*>

    fun getCropRegion(): Rect
}
