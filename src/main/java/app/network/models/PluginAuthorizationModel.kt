/*
 * Serializable pair of meeting and peer identifiers; both are required when decoding, since
 * neither has a default.
 */
package app.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.mireto.dorrador.network.models.PluginAuthorizationModel")
data class PluginAuthorizationModel(val meetingId: String, val peerId: String)
