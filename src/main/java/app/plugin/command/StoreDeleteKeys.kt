/*
 * Plugin message deleting the keys listed in its plugin store.
 */
package app.plugin.command

data class StoreDeleteKeys(val id: String?, val pluginStore: PluginStore) : PluginMessage(PluginMessageType.STORE_DELETE_KEYS.id)
