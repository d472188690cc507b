package app.meeting

/**
 * The kind of meeting a preset describes. Webinars and livestreams have a stage; audio rooms have
 * no video; every other meeting is a group call.
 */
enum class MeetingType {
    GROUP_CALL,
    WEBINAR,
    AUDIO_ROOM,
    LIVESTREAM,
}
