package app.plugin

/**
 * A plugin's local state: whether this client has it enabled and by whom, the web session it runs
 * in and the URL its web view loads. pluginId and dorraDorBaseUrl go into that URL's query
 * (ActionDispatcher kind 2: auth, pluginId, backend, parent).
 */
class PluginModel(
    @JvmField val pluginId: String?,
    @JvmField val dorraDorBaseUrl: String?,
) {
    var enabled: Boolean = false
    var enabledBy: String? = null
    var localSessionId: String? = null
    var localUrl: String? = null

    /** What the Flutter side shows as the plugin's isActive. */
    val isActive: Boolean
        get() = enabled
}
