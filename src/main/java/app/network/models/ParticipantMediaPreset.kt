/*
 * Groups video, audio and screenshare MediaPreset values, none of which has a default.
 */
package app.network.models

import kotlinx.serialization.Serializable

@Serializable
data class ParticipantMediaPreset(
    val video: MediaPreset,
    val audio: MediaPreset,
    val screenshare: MediaPreset
)
