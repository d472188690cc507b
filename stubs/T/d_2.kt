// Stand-in for CameraX's use case config pair: a = the extended config, b = the default config.
package T

class d_2(@JvmField val a: Any?, @JvmField val b: Any?)
