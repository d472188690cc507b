package app.plugin.command

/**
 * Peer-targeted disable; requestId is the sender's id, forwarded to the plugin with disabledBy.
 */
data class DisablePluginForPeers(val requestId: String?, val pluginId: String, val disabledBy: String) : PluginMessage(PluginMessageType.DISABLE_PLUGIN_FOR_PEERS.id)
