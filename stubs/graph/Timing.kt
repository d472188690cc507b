// Stand-in for camera2-pipe's camera-graph settings holder (Android-only library): the current
// feature state, session config and the two parameter maps, each as an observable value.
package graph

import kotlinx.coroutines.flow.MutableStateFlow

class Timing(
    featureState: Any?,
    sessionConfig: Any?,
    parameters: Map<*, *> = emptyMap<Any, Any>(),
    extraParameters: Map<*, *> = emptyMap<Any, Any>(),
) {
    val featureState = MutableStateFlow(featureState)
    val sessionConfig = MutableStateFlow(sessionConfig)
    val parameters = MutableStateFlow<Any?>(parameters)
    val extraParameters = MutableStateFlow<Any?>(extraParameters)
}
