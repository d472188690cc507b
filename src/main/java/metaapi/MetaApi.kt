package metaapi

import meta.MetaController

/** The meeting's meta as the meeting's callers read it. */
class MetaApi(private val controller: MetaController) {
    val meetingId: String get() = controller.meetingId
    val roomName: String get() = controller.roomName
    val meetingType: app.meeting.MeetingType get() = controller.meetingType
}
