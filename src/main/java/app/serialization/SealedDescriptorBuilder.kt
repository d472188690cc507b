/*
 * Fills a descriptor builder for a SealedClassSerializer, with caseIndex choosing the step. Case 0
 * adds a "type" string element and a "value" element, whose descriptor is built by a new instance
 * of this class using case 1. Case 1 adds one element for each entry in the serializer's map,
 * named by the entry's key and described by its serializer's descriptor.
 */
package app.serialization

import Q8.a_2
import Q8.g_2
import Q8.j_2
import S8.n0_2
import app.bridge.v5_2
import app.functions.OneArgFunction

internal class SealedDescriptorBuilder(private val sealedSerializer: SealedClassSerializer, i: Int) : OneArgFunction {
    private val caseIndex: Int = i

    override fun invoke(optional: Any?): Any {
        // The argument must be an a_2 builder, or the cast throws ClassCastException.
        val builder = optional as a_2
        // Any caseIndex other than 0 takes the subclass branch.
        when (this.caseIndex) {
            0 -> {
                a_2.a(builder, "type", n0_2.b)
                val sealedSerializer: SealedClassSerializer = this.sealedSerializer
                // For a sealed base class Shape this yields "kotlinx.serialization.Sealed<Shape>".
                val serialName = "kotlinx.serialization.Sealed<" + sealedSerializer.a.simpleName + '>'
                // The "value" element lists every subclass descriptor, built by the second case.
                a_2.a(builder, "value", v5_2.c(serialName, j_2.b, emptyArray<g_2>(), SealedDescriptorBuilder(sealedSerializer, 1)))
                builder.b = sealedSerializer.b
                return Unit
            }
            else -> {
                val sealedSerializer3: SealedClassSerializer = this.sealedSerializer
                // Elements are added in the map's iteration order, and each key must be a String
                // for the cast to succeed.
                for (entry2 in sealedSerializer3.e.entries) {
                    a_2.a(builder, entry2.key as String, entry2.value.descriptor)
                }
                return Unit
            }
        }
    }
}
