/*
 * Plugin message enabling a plugin for the room, recording who enabled it.
 */
package app.plugin.command

data class EnablePluginForRoom(val id: String?, val pluginId: String, val enabledBy: String) : PluginMessage(PluginMessageType.ENABLE_PLUGIN_FOR_ROOM.id)
