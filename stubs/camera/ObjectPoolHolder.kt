// Placeholder for androidx core's Pools.SimplePool as the i.kt hub (AdapterHelper, kind 22) uses
// it: a fixed array of pooled items and the count in use.
package camera

class ObjectPoolHolder(maxPoolSize: Int) {
    @JvmField var items: Array<Any?> = arrayOfNulls(maxPoolSize)
    @JvmField var size: Int = 0

    fun acquire(): Any? {
        if (size == 0) return null
        val item = items[--size]
        items[size] = null
        return item
    }

    companion object {
        /** The pool RecyclerView's AdapterHelper keeps its update ops in (30 slots). */
        @JvmStatic
        fun create(): ObjectPoolHolder = ObjectPoolHolder(30)
    }
}
