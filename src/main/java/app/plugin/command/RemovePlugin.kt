/*
 * Plugin message removing a plugin, naming who disabled it; carries no request id.
 */
package app.plugin.command

data class RemovePlugin(val pluginId: String, val disabledBy: String) : PluginMessage(PluginMessageType.REMOVE_PLUGIN.id)
