/*
 * Describes a participant preset's id, timestamps, name, permissions, UI and config;
 * ParticipantPresetSerializer writes updateAt under the key updated_at.
 */
package app.network.models

import kotlinx.serialization.Serializable

@Serializable(with = ParticipantPresetSerializer::class)
public data class ParticipantPreset(
    val id: String,
    val createdAt: String,
    val updateAt: String,
    val name: String,
    val permissions: ParticipantPresetPermission,
    val ui: UserPresetUI,
    val config: ParticipantPresetConfig
)
