package socket

import app.plugin.command.RtkPluginManager
import app.plugin2.PluginMessage
import kotlinx.coroutines.launch
import main.dispatch.d_2
import network.NetworkConfig

/**
 * One plugin's link to the meeting (RtkSession): the messages its page posts go to the plugin
 * manager once the PluginsController has bound it ([manager]); before that they are dropped.
 */
class PluginSocket(
    val pluginId: String,
    val baseURL: String,
    val rtkBaseUrl: String,
    val networkConfig: NetworkConfig?,
    val socketServer: String,
) : d_2 {
    @Volatile
    var manager: RtkPluginManager? = null

    override fun a(message: T8.A_2) {
        val target = manager ?: return
        target.scope.launch { target.bindMessageFlow(pluginId, PluginMessage(message)) }
    }
}
