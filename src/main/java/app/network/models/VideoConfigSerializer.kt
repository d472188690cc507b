package app.network.models

import kotlinx.serialization.KSerializer

/**
 * The shared serializer of [VideoConfig], handed on to the one the plugin derives for it.
 */
object VideoConfigSerializer : KSerializer<VideoConfig> by VideoConfig.serializer()
