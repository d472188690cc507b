// Stand-in for the library lambda (kind, use case configs, camera info) that CameraX's stabilization
// lookup takes.
package D0

class e_2(@JvmField val kind: Int, @JvmField val a: Any?, @JvmField val b: Any?)
