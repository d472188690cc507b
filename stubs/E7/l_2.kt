// Stand-in for the sign-in plugin's success result.
package E7

data class l_2(@JvmField val a: x_2)
