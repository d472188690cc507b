/*
 * A store key whose JSON payload is allowed to be null.
 */
package app.plugin.command

import kotlinx.serialization.json.JsonElement

data class PluginStoreKeyEntry(
    val key: String,
    val payload: JsonElement?
)
