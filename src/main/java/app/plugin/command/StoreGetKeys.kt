/*
 * Plugin message requesting the keys listed in its plugin store.
 */
package app.plugin.command

data class StoreGetKeys(val id: String?, val pluginStore: PluginStore) : PluginMessage(PluginMessageType.STORE_GET_KEYS.id)
