// Stand-in for CameraX's image-available listener lambda (kind, node).
package C0

class e_2(private val kind: Int, private val node: Any?)
