// Thin name for kotlinx.serialization's nullable serializer wrapper.
package util

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable as builtinNullable

object SerializerNullability {
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun nullable(serializer: KSerializer<out Any?>): KSerializer<Any?> =
        (serializer as KSerializer<Any>).builtinNullable
}
