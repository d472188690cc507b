/*
 * Holds the list of plugin entries that MultiplePluginResponsePluginsSerializer writes and reads
 * under the required "plugins" key.
 */
package app.network.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable(MultiplePluginResponsePluginsSerializer::class)
data class MultiplePluginResponsePlugins(val plugins: List<PluginDataResponse>) {

    companion object {

        /**
         * Built on first use; PUBLICATION mode lets racing threads each build one while only the
         * first result is kept. Index 0 corresponds to element "plugins".
         */
        val lazySerializers: Array<Lazy<KSerializer<List<PluginDataResponse>>>> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(PluginDataResponse.serializer()) }
        )
    }
}
