/*
 * Plugin permission flags plus a free-form config map whose values are resolved contextually at
 * runtime.
 */
package app.network.models

import kotlinx.serialization.Contextual
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@Serializable
data class ParticipantPluginPreset(
    val canClose: Boolean,
    val canStart: Boolean,
    val config: Map<String, @Contextual Any?>
) {
    /**
     * The array is indexed like the serializer's elements, and only slot 2, the config map, is
     * non-null. PUBLICATION mode may build the map serializer more than once under concurrent
     * first access, but it publishes a single instance. The module must supply a contextual
     * serializer for Any.
     */
    companion object {
        // Lazily built element serializers; only the config map needs one
        val childSerializers: Array<Lazy<KSerializer<*>>?> = arrayOf(
            null,
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION) { MapSerializer(String.serializer(), ContextualSerializer(Any::class).nullable) }
        )
    }
}
