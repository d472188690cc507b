/*
 * Pairs required public and private chat presets; toString labels them by their serial names,
 * public and private.
 */
package app.network.models

import kotlinx.serialization.Serializable

@Serializable(ParticipantChatPresetSerializer::class)
data class ParticipantChatPreset(
    val publicPreset: PublicChatPreset,
    val privatePreset: PrivateChatPreset
) {
    override fun toString(): String =
        "ParticipantChatPreset(public=$publicPreset, private=$privatePreset)"

    companion object
}
