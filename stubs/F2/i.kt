// Stand-in for CameraX's error-edge listener lambda (kind, node).
package F2

class i(private val kind: Int, private val node: Any?)
