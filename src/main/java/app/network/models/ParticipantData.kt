/*
 * Participant identity record in which name and picture default to null, while the other fields
 * are required.
 */
package app.network.models

import kotlinx.serialization.Serializable

@Serializable
data class ParticipantData(
    val id: String,
    val name: String? = null,
    val customParticipantId: String,
    val organizationId: String,
    val picture: String? = null
)
