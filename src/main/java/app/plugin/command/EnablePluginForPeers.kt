/*
 * Plugin message enabling a plugin for peers, recording who enabled it.
 */
package app.plugin.command

data class EnablePluginForPeers(val id: String?, val pluginId: String, val enabledBy: String) : PluginMessage(PluginMessageType.ENABLE_PLUGIN_FOR_PEERS.id)
