package app.config

import app.meeting.MeetingType

/**
 * The meeting's meta as the self state reads it: the local participant's id and the kind of
 * meeting.
 */
class MetaController(
    @JvmField val participantId: String,
    @JvmField val meetingType: MeetingType,
)
