// Stand-in for the sign-in plugin's failure result: (type, message, details).
package E7

data class f_2(@JvmField val a: h_2, @JvmField val b: String?, @JvmField val c: Any?)
