// Short name of the transcoder's mutable TrackMap: e(type) = get, f(type) = has, m(type, value) =
// set.
package z6

open class d_2 {
    private val values = LinkedHashMap<y6.d_2, Any?>()

    open fun e(type: y6.d_2): Any? = values[type]
    open fun f(type: y6.d_2): Boolean = values[type] != null
    fun m(type: y6.d_2, value: Any?) {
        values[type] = value
    }
}
