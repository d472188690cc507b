// Stand-in for CameraX's capture node request/error listener (node, kind).
package H

class z0_2(private val node: Any?, private val kind: Int)
