package app.plugin.command

import kotlinx.serialization.json.JsonElement

/**
 * A plugin event sent to chosen peers; pluginData is the event payload parsed as JSON.
 */
data class CustomPluginEventToPeers(val requestId: String?, val pluginId: String, val pluginData: JsonElement) : PluginMessage(PluginMessageType.CUSTOM_PLUGIN_EVENT_TO_PEERS.id)
