package pluginsocket

import app.plugin.command.PluginStore
import kotlinx.coroutines.CoroutineScope

/**
 * The plugins' socket side of one room: the plugins' stores it keeps, the scope it works on, the
 * meeting's meta controller and the room it belongs to.
 */
class PluginSocketHandler(
    val pluginStore: MutableMap<String, PluginStore>,
    val scope: CoroutineScope,
    val metaController: Any?,
    val roomUUID: String,
)
