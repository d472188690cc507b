package app.network.models

import kotlinx.serialization.KSerializer

/**
 * The shared serializer of [PluginConfig], handed on to the one the plugin derives for it.
 */
object PluginConfigSerializer : KSerializer<PluginConfig> by PluginConfig.serializer()
