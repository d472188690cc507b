package app.plugin.command

/**
 * A plugin added to the room. It carries no sender id; dispatch enables the plugin locally unless
 * it is already enabled.
 */
data class AddPlugin(val pluginId: String, val enabledBy: String) : PluginMessage(PluginMessageType.ADD_PLUGIN.id)
