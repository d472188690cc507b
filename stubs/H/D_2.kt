// Short name of CameraX's DynamicRange: a = encoding, b = bit depth.
package H

data class D_2(@JvmField val a: Int, @JvmField val b: Int)
