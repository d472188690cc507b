// Stand-in for CameraX's capture-callback lambda of a capture node (kind, node).
package H

class n0_2(private val kind: Int, private val node: Any?)
