package app.network.models

import kotlinx.serialization.KSerializer

/**
 * The shared serializer of [PresignedUrlData], handed on to the one the plugin derives for it.
 */
object PresignedUrlDataSerializer : KSerializer<PresignedUrlData> by PresignedUrlData.serializer()
