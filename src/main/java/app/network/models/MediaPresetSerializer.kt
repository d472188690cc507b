package app.network.models

import kotlinx.serialization.KSerializer

/**
 * The shared serializer of [MediaPreset], handed on to the one the plugin derives for it.
 */
object MediaPresetSerializer : KSerializer<MediaPreset> by MediaPreset.serializer()
