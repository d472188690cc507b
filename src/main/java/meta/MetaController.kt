package meta

import app.meeting.MeetingType
import auth.AuthTokenPayload
import core.EventBus
import kotlinx.coroutines.CoroutineScope
import model.InitState
import session.MeetingSession

/**
 * The meeting's meta: who the local peer is (from its auth token), which meeting and room, the
 * config initialize was given and how far initialization got.
 */
class MetaController(
    val payload: AuthTokenPayload,
    val config: MeetingConfig,
    val eventBus: EventBus,
    val meetingSession: MeetingSession?,
    val onChanged: () -> Unit,
    val scope: CoroutineScope,
) {
    /** Something that reports to a listener while the meeting runs; dropped on leave. */
    class Attachment {
        var listener: Any? = null
    }

    val peerId: String get() = payload.peerId
    val meetingId: String get() = payload.meetingId
    val organizationId: String get() = payload.organizationId
    val roomUUID: String get() = payload.meetingId
    var roomName: String = payload.meetingId
    var meetingType: MeetingType = MeetingType.GROUP_CALL

    /** The kind of meeting, as the livestream controller asks for it. */
    fun meetingType(): MeetingType = meetingType
    var initState: InitState? = null
    var mediaController: Attachment? = null
    var meetingClient: Attachment? = null

    /** The meta as the self state reads it. */
    val selfMeta: app.config.MetaController get() = app.config.MetaController(peerId, meetingType)
}
