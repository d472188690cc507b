package model

/** What the app hands initialize: the participant's auth token, the starting media and the API's base domain. */
data class MeetingInfo(
    val authToken: String,
    val enableAudio: Boolean = true,
    val enableVideo: Boolean = true,
    val baseDomain: String? = null,
)
