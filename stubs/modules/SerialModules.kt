// Thin name for kotlinx.serialization's empty serializers module.
package modules

import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

object SerialModules {
    @JvmField val EMPTY: SerializersModule = EmptySerializersModule()
}
