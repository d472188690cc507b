// Stand-in for camera2-pipe's camera-graph factory (Android-only library): builds a graph for an
// operating mode, session config, graph state and parameter maps.
package builder

import camera.SessionConfig
import graph.GraphState

fun interface ResolverHolder {
    fun create(
        operatingMode: Int,
        sessionConfig: SessionConfig?,
        isPrimary: Boolean,
        graphState: GraphState,
        callback: Any?,
        parameters: Map<*, *>,
        extraParameters: Map<*, *>,
    ): Any?
}
