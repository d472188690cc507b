package app.network.models

import kotlinx.serialization.KSerializer

/**
 * The shared serializer of [MediaConfig], handed on to the one the plugin derives for it.
 */
object MediaConfigSerializer : KSerializer<MediaConfig> by MediaConfig.serializer()
