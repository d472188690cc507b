package app.network.models

import kotlinx.serialization.KSerializer

/**
 * The shared serializer of [LivestreamData], handed on to the one the plugin derives for it.
 */
object LivestreamDataSerializer : KSerializer<LivestreamData> by LivestreamData.serializer()
