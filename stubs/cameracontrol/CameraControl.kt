// Stand-ins for camera2-pipe's camera properties and request control (androidx.camera,
// Android-only) by the placeholder names the i.kt hub (zoom compat, kind 24) uses.
package cameracontrol

import kotlinx.coroutines.Deferred

interface CameraProperties {
    val metadata: Any
}

enum class RequestType { DEFAULT }

interface RequestControl {
    fun setParametersAsync(values: Map<*, *>): Deferred<*>

    fun removeParametersAsync(keys: List<*>, type: RequestType): Deferred<*>
}
