package app.network.models

/**
 * What Dart's initialize passes for the meeting to join: the participant's auth token, whether
 * audio and video start enabled, and the base domain of the meeting's servers (null for the
 * default one).
 */
data class MeetingConfig(
    val authToken: String,
    val enableAudio: Boolean,
    val enableVideo: Boolean,
    val baseDomain: String?,
)
