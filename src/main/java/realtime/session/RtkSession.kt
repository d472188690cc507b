/*
 * Creates a session's plugin controller. It waits for the deferred plugin list, drops excluded ids
 * and builds a remote plugin, with its own socket and config, for each remaining entry. It then
 * registers an event hub with the internal dispatcher. The second class holds twelve providers,
 * one for each switching-provider id from 0 to 11, each passed through `b_2.a`.
 */
package realtime.session

import config.PluginConfigRegistry
import app.plugin.command.PluginApi
import pluginctl.PluginsController
import socket.SocketService as PluginDataSource
import di.AppGraph
import di.GraphHolder
import di.RetainedGraph
import providers.b_2
import app.dispatch.ConsumerDispatcher as Dispatcher
import kotlinx.coroutines.Deferred
import app.network.models.PluginConfig
import app.network.models.PluginDataResponse as PluginInfo
import app.network.models.MultiplePluginResponse as PluginsResponse
import jsonformat.JsonCodec
import network.NetworkConfig
import app.self.SelfParticipantState as SelfParticipant
import plugins.PluginEventHub
import plugins.Plugins as PluginsResult
import plugins.RemotePlugin
import providers.SwitchingProvider
import app.events2.PluginEmitter as FlutterNotifier
import socket.PluginSocket
import stage.StageStatusHandler
import state.AudioVideoState
import app.context.E_2

/**
 * Each `createPlugins` call builds a new controller, hub and scope, and adds one more listener to
 * `internalEventsEmitter`.
 */
internal class RtkSession(
    private val appId: String?,
    private val meetingId: String,
    private val organizationId: String,
    private val pluginDataSource: PluginDataSource,
    private val networkConfig: NetworkConfig?,
    private val rtkBaseUrl: String,
    private val deferredPlugins: StageStatusHandler?,
    private val internalEventsEmitter: Dispatcher,
    private val audioVideoState: AudioVideoState?,
    private val flutterChannel: FlutterNotifier?,
    private val rtkSelfParticipant: SelfParticipant,
    private val flutterNotifier: FlutterNotifier,
    private val deferredPluginResponse: Deferred<*>,
) {
    /**
     * `plugins` is not a plugin list: it is passed as the socket server string to every plugin
     * socket.
     */
    suspend fun createPlugins(
        plugins: String,
        excludedPluginIds: String,
    ): PluginsResult {
        // The scope value built here is handed to the controller and returned with it.
        val rtkPluginScope = E_2.d(E_2.A("RtkPlugins"))

        // comma-separated ids of plugins that must not be installed
        val excludedPluginIdSet =
            excludedPluginIds
                .split(',')
                .toSet()

        // Suspends until the deferred response completes; the cast throws if it holds any other
        // type.
        val availablePlugins = (deferredPluginResponse.await() as PluginsResponse).data.plugins

        // One registry, built from the self participant's plugin permissions, is shared by the
        // controller's plugins for config lookup.
        val stagesConfig = PluginConfigRegistry(rtkSelfParticipant.selfPermission.plugins)
        // The same hub instance goes to the controller and is then registered as a listener,
        // linking the two.
        val pluginEventHub = PluginEventHub()
        val pluginApi = PluginApi(pluginDataSource, JsonCodec())

        // Ids are split on commas without trimming, so "a, b" excludes "a" and " b" but not "b".
        val rtkPlugins =
            PluginsController(
                appId,
                meetingId,
                organizationId,
                pluginApi,
                audioVideoState,
                flutterChannel,
                rtkSelfParticipant,
                rtkPluginScope,
                pluginEventHub,
                flutterNotifier,
                createInstalledPlugins(
                    plugins = availablePlugins.filterNot { it.id in excludedPluginIdSet },
                    stagesConfig = stagesConfig,
                    socketServer = plugins,
                ),
            )

        // Registration comes after the controller exists, so dispatched events reach the hub only
        // from here on.
        internalEventsEmitter.addListener(pluginEventHub)

        return PluginsResult(rtkPlugins, rtkPluginScope)
    }

    /**
     * Produces one plugin per entry, in list order.
     */
    private fun createInstalledPlugins(
        plugins: List<PluginInfo>,
        stagesConfig: PluginConfigRegistry,
        socketServer: String,
    ) = plugins.map { plugin ->
        val pluginSocket = PluginSocket(plugin.id, plugin.baseURL, rtkBaseUrl, networkConfig, socketServer)
        // A plugin with no entry in the registry gets a default config.
        val pluginConfig = stagesConfig.configs[plugin.id] ?: PluginConfig()
        // Each plugin gets its own separately built scope rather than the controller's.
        RemotePlugin(
            plugin.id,
            plugin.name,
            plugin.description,
            plugin.picture,
            plugin.private,
            plugin.staggered,
            plugin.baseURL,
            pluginConfig,
            deferredPlugins,
            pluginSocket,
            E_2.d(E_2.A("DorraDorPluginScope")),
            stagesConfig,
        )
    }
}

// Holds one lazily created instance per switching-provider id.
class ScopedGraph(appGraph: AppGraph, retainedGraph: RetainedGraph, val holder: GraphHolder) {
    /**
     * Every provider gets `this`, so it can reach back into this graph. Properties start up in
     * declaration order, which is not id order.
     */
    val provider1 = b_2.a(SwitchingProvider(appGraph, retainedGraph, this, 1))
    val provider2 = b_2.a(SwitchingProvider(appGraph, retainedGraph, this, 2))
    val provider7 = b_2.a(SwitchingProvider(appGraph, retainedGraph, this, 7))
    val provider8 = b_2.a(SwitchingProvider(appGraph, retainedGraph, this, 8))
    val provider6 = b_2.a(SwitchingProvider(appGraph, retainedGraph, this, 6))
    val provider9 = b_2.a(SwitchingProvider(appGraph, retainedGraph, this, 9))
    val provider5 = b_2.a(SwitchingProvider(appGraph, retainedGraph, this, 5))
    val provider11 = b_2.a(SwitchingProvider(appGraph, retainedGraph, this, 11))
    val provider10 = b_2.a(SwitchingProvider(appGraph, retainedGraph, this, 10))
    val provider4 = b_2.a(SwitchingProvider(appGraph, retainedGraph, this, 4))
    val provider3 = b_2.a(SwitchingProvider(appGraph, retainedGraph, this, 3))
    val provider0 = b_2.a(SwitchingProvider(appGraph, retainedGraph, this, 0))
}
