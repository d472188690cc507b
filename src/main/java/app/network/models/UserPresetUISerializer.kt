package app.network.models

import kotlinx.serialization.KSerializer

/**
 * The shared serializer of [UserPresetUI], handed on to the one the plugin derives for it.
 */
object UserPresetUISerializer : KSerializer<UserPresetUI> by UserPresetUI.serializer()
