/*
 * Wraps one required designTokens object of type UserPresetDesignToken.
 */
package app.network.models

import kotlinx.serialization.Serializable

@Serializable
data class UserPresetUI(
    val designTokens: UserPresetDesignToken
)
