/*
 * Serializable envelope whose one required data element is a PluginAuthDataResponse.
 */
package app.network.models

import kotlinx.serialization.Serializable

@Serializable
data class PluginAuthResponse(
    val data: PluginAuthDataResponse
)
