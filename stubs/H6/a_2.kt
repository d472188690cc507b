// Short name of the transcoder's TrackMap helpers: e(map, type) = the value, or null.
package H6

object a_2 {
    @JvmStatic
    fun e(map: z6.d_2, type: y6.d_2): Any? = if (map.f(type)) map.e(type) else null
}
