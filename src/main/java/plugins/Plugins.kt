package plugins

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import pluginctl.PluginsController

/** The loaded plugins of one meeting: their controller and the scope their jobs run on. */
class Plugins(
    val controller: PluginsController,
    private val scope: CoroutineScope,
) {
    /** Stops the plugins' jobs; the meeting calls it when it leaves or is released. */
    fun disconnect() {
        scope.cancel()
    }
}
