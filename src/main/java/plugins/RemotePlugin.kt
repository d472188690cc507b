package plugins

import app.network.models.PluginConfig
import app.plugin.PluginModel
import app.plugin2.DorraDorPlugin
import client.MediaUnifiedPlanClient
import config.PluginConfigRegistry
import kotlinx.coroutines.CoroutineScope
import socket.PluginSocket
import stage.StageStatusHandler

/**
 * RtkSession's plugin, built as the tree's DorraDorPlugin (as PluginsLoader builds it): the page's
 * messages go through [socket], the permissions are the registry's.
 */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun RemotePlugin(
    id: String,
    name: String,
    description: String,
    picture: String,
    isPrivate: Boolean,
    isStaggered: Boolean,
    baseURL: String,
    config: PluginConfig,
    stage: StageStatusHandler?,
    socket: PluginSocket,
    scope: CoroutineScope,
    registry: PluginConfigRegistry,
): DorraDorPlugin = DorraDorPlugin(
    id, name, description, picture, isPrivate, isStaggered, baseURL, config,
    MediaUnifiedPlanClient(), PluginModel(id, socket.rtkBaseUrl), socket, registry.permissions,
)
