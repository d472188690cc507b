// Stand-in for AndroidX DataStore's DataStoreImpl: g = the coordinator, h = the in-memory cache,
// f(store, locked) = read the data.
package L0

class O_2 {
    @JvmField var data: Any? = null
    @JvmField val h = Cache()
    private val coordinator = i0_2()

    fun g(): i0_2 = coordinator

    class Cache {
        @JvmField var value: Any? = null

        fun v(data: Any?) {
            value = data
        }
    }

    companion object {
        @JvmStatic
        fun f(store: O_2, locked: Boolean): Any? = d_2(store.data, store.data.hashCode())
    }
}
