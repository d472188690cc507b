package meta

/** Whether the meeting starts with the local microphone and camera on. */
data class MediaConfig(val audioEnabled: Boolean, val videoEnabled: Boolean)

/** What initialize was given: the participant's auth token, the starting media and the API's base domain. */
data class MeetingConfig(val authToken: String, val mediaConfig: MediaConfig, val baseDomain: String?)
