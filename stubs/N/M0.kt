// Stand-in for CameraX's resolved stream specs: a = specs by new config, b = specs by attached
// surface, c = the max supported frame rate.
package N

class M0(@JvmField val a: Any?, @JvmField val b: Any?, @JvmField val c: Int)
