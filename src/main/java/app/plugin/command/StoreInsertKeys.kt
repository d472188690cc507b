/*
 * Plugin message inserting the items carried in its plugin store.
 */
package app.plugin.command

data class StoreInsertKeys(val id: String?, val pluginStore: PluginStore) : PluginMessage(PluginMessageType.STORE_INSERT_KEYS.id)
