/*
 * Serializer for values of an open base class, returning that class from c and building its
 * descriptor on first request.
 */
package app.serialization

import Q8.g_2
import S8.b_2
import app.dispatch.MultiTaskInvoker
import kotlin.reflect.KClass

internal class PolymorphicSerializer(val baseClass: KClass<*>) : b_2<Any?>() {
    /**
     * PUBLICATION mode lets concurrent first reads each run the MultiTaskInvoker, but only one
     * resulting descriptor is kept and returned.
     */
    val lazyDescriptor: Lazy<g_2> = lazy(LazyThreadSafetyMode.PUBLICATION, MultiTaskInvoker(10, this) as () -> g_2)

    override fun c(): KClass<*> {
        return this.baseClass
    }

    override fun getDescriptor(): g_2 {
        return this.lazyDescriptor.value
    }

    override fun toString(): String {
        return "kotlinx.serialization.PolymorphicSerializer(baseClass: " + this.baseClass + ')'
    }
}
