/*
 * One store entry: JSON payload under a key, with peer and timestamp.
 */
package app.plugin.command

import kotlinx.serialization.json.JsonElement

data class PluginStoreItem(
    val timestamp: String,
    val peerId: String,
    val key: String,
    val payload: JsonElement
)
