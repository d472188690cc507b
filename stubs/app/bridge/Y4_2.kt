// Short name of kotlinx-serialization's builtins used by the app's files: c = nullable.
package app.bridge

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable

object Y4_2 {
    @JvmStatic
    fun <T : Any> c(serializer: KSerializer<T>): KSerializer<T?> = serializer.nullable
}
