package metadata

import app.meeting.MeetingType

/**
 * The meeting's meta as the livestream controller reads it: the meeting id its snapshots carry and
 * the kind of meeting.
 */
class MetaController(
    val meetingId: String,
    private val type: MeetingType,
) {
    fun meetingType(): MeetingType = type
}
