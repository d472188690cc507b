// Stand-in for OkHttp's Util: f = the library name used in thread names.
package b9

object b_2 {
    @JvmField val f: String = "OkHttp"
}
