/*
 * Holds the plugin list wrapper as one required "data" element.
 */
package app.network.models

import kotlinx.serialization.Serializable

@Serializable(MultiplePluginResponseSerializer::class)
data class MultiplePluginResponse(val data: MultiplePluginResponsePlugins) {
    companion object
}
