/*
 * Serializable aggregate of four required parts: participant, preset, meeting and socket data.
 */
package app.network.models

import kotlinx.serialization.Serializable

@Serializable
data class UserDetailsResponse(
    val participant: ParticipantData,
    val preset: ParticipantPreset,
    val meeting: MeetingData,
    val socket: SocketData
)
