/*
 * Serializable data class carrying one required token string.
 */
package app.network.models

import kotlinx.serialization.Serializable

@Serializable
data class PluginAuthDataResponse(
    val token: String
)
