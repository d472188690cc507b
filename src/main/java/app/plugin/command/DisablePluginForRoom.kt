/*
 * Plugin message to disable a plugin room-wide, recording who disabled it.
 */
package app.plugin.command

data class DisablePluginForRoom(val id: String?, val pluginId: String, val disabledBy: String) : PluginMessage(PluginMessageType.DISABLE_PLUGIN_FOR_ROOM.id)
