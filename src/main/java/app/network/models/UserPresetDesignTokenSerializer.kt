package app.network.models

import kotlinx.serialization.KSerializer

/**
 * The shared serializer of [UserPresetDesignToken], handed on to the one the plugin derives for it.
 */
object UserPresetDesignTokenSerializer : KSerializer<UserPresetDesignToken> by UserPresetDesignToken.serializer()
