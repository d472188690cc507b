// Stand-in for CameraX's suggested stream specs result: a = the max supported frame rate,
// b = specs by use case.
package T

class h_2(@JvmField val a: Int, @JvmField val b: Map<*, *>)
