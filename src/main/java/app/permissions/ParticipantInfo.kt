/*
 * Describes one participant: identifiers, name, optional email and picture, login, hidden and
 * recorder flags, and the preset applied to them.
 */
package app.permissions

data class ParticipantInfo(
    val id: String,
    val name: String,
    val email: String? = null,
    val picture: String?,
    val loggedIn: Boolean = false,
    val customParticipantId: String,
    val organizationId: String,
    val scope: String? = null,
    val hiddenParticipant: Boolean = false,
    val isRecorder: Boolean = false,
    val presetInfo: PresetInfo,
    val meetingTitle: String? = null,
)
