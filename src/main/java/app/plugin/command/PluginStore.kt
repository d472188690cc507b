/*
 * Groups a plugin's named store with its list of stored items.
 */
package app.plugin.command

data class PluginStore(
    val pluginId: String,
    val storeName: String,
    val storeItems: ArrayList<PluginStoreItem>
)
