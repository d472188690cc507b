// Stand-in for the merged descriptor-builder lambdas that MultiTaskInvoker kind 10 hands to
// app.bridge.v5_2.c (builder as a Q8.a_2). Kind 15: the polymorphic descriptor of a
// PolymorphicSerializer (an S8.b_2): a "type" string element and a contextual "value" element
// named after the base class, with no annotations.
package B

import Q8.a_2
import Q8.g_2
import Q8.j_2
import S8.n0_2
import app.bridge.v5_2

class B1_2(private val kind: Int, private val owner: Any?) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        val builder = arg as a_2
        when (kind) {
            15 -> {
                val serializer = owner as S8.b_2<*>
                a_2.a(builder, "type", n0_2.b)
                val serialName = "kotlinx.serialization.Polymorphic<" + serializer.c().simpleName + '>'
                a_2.a(builder, "value", v5_2.c(serialName, j_2.b, emptyArray<g_2>(), B1_2(-1, null)))
                builder.b = emptyList()
            }
            // A builder that adds nothing (the contextual "value" element has no elements).
            else -> Unit
        }
        return Unit
    }
}
