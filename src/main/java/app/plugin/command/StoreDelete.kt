/*
 * Plugin message deleting a whole named store for a plugin.
 */
package app.plugin.command

data class StoreDelete(val id: String?, val pluginId: String, val storeName: String) : PluginMessage(PluginMessageType.STORE_DELETE.id)
