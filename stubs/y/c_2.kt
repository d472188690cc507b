// Stand-in for camera2-pipe's size helpers: f = its marker, a = the sizes common to all lists.
package y

object c_2 {
    @JvmField val f: Any = c_2

    @JvmStatic
    fun a(lists: List<Any?>): List<Any?> {
        val all = lists.map { (it as List<*>).toList() }
        return all.firstOrNull()?.filter { size -> all.all { it.contains(size) } } ?: emptyList()
    }
}
