/*
 * Serializable plugin settings read from the access_control key; when that key is absent, access
 * defaults to FULL_ACCESS.
 */
package app.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.mireto.dorrador.network.models.PluginConfig")
data class PluginConfig(
  @SerialName("access_control") val accessControl: String = "FULL_ACCESS"
)
