// Stand-ins for kotlinx.serialization's serializer-cache internals: q_2 = the class-value cache
// (get = the class's soft-reference holder), T_2 = the soft-reference holder (a), k_2 = a cache
// entry (a = the serializer, null included), Y_2 = a parametrized entry (a = results by type
// arguments), K_2 = a type argument key.
package S8

import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KType

class q_2<T> {
    private val holders = ConcurrentHashMap<Class<*>, T_2<T?>>()

    fun get(key: Class<*>): Any = holders.getOrPut(key) { T_2() }
}

class T_2<T> {
    @JvmField var a: SoftReference<T> = SoftReference<T>(null)
}

class k_2<T>(@JvmField val a: O8.c_2<T>?)

class Y_2<T> {
    @JvmField val a = ConcurrentHashMap<List<K_2>, Result<O8.c_2<T>?>>()
}

data class K_2(@JvmField val a: KType)
