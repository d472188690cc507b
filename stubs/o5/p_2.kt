// Short name of (shaded) Guava's Iterables: i = getFirst(iterable, default), j = getLast.
package o5

import com.google.common.collect.Iterables

object p_2 {
    @JvmStatic
    fun i(iterable: Iterable<*>, defaultValue: Any?): Any? = Iterables.getFirst(iterable, defaultValue)

    @JvmStatic
    fun j(iterable: Iterable<*>): Any? = Iterables.getLast(iterable)
}
