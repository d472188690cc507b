// Stand-in for camera2-pipe's graph state (Android-only library): the extensions a graph is built with.
package graph

class GraphState(val extensions: Map<String, Any?> = emptyMap())
