package app.network.models

import kotlinx.serialization.KSerializer

/**
 * The shared serializer of [VideoStreamConfig], handed on to the one the plugin derives for it.
 */
object VideoStreamConfigSerializer : KSerializer<VideoStreamConfig> by VideoStreamConfig.serializer()
