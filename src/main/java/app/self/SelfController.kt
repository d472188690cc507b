package app.self

import app.call2.CameraDevice2 as CameraDevice
import app.dispatch.ConsumerDispatcher
import app.log.BatchLogger
import app.meeting.MeetingType
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import meeting.events.MeetingEventListener

/**
 * The local participant's controller: its state, its media and its listeners (MediaStateEvents
 * and tile listeners). Events raised before the room is joined are queued and sent on join.
 */
class SelfController(
    @JvmField val meetingType: MeetingType,
    @JvmField val mediaManager: LocalMediaHandler,
    @JvmField val mediaClient: ScreenShareClient?,
    @JvmField val coroutineScope: CoroutineScope,
) : ConsumerDispatcher(24), MeetingEventListener {

    /** The local participant, shared with the participant controller. */
    lateinit var selfPeerState: SelfParticipantState

    val selfParticipant: SelfParticipantState get() = selfPeerState

    val scope: CoroutineScope get() = coroutineScope

    var isJoined = false
        private set

    var selectedVideoDevice: CameraDevice? = null

    /** The meeting's media side, set when the meeting builds it. */
    var mediaController: media.MediaController? = null

    /** Set when the local participant is removed (kicked, or the meeting ended for everyone). */
    var removedFromMeeting = false
        private set

    private val pendingEvents = CopyOnWriteArrayList<(Any?) -> Unit>()

    /**
     * Sends the event to every listener once joined; before that it is kept and sent on join, in
     * order.
     */
    fun sendOrQueueEvent(event: (Any?) -> Unit) {
        if (isJoined) {
            emitEvent(event)
        } else {
            pendingEvents.add(event)
        }
    }

    /** Marks the room joined, sends the queued events and tells the tile listeners (kind 7). */
    fun onJoined() {
        isJoined = true
        val queued = pendingEvents.toList()
        pendingEvents.clear()
        queued.forEach { emitEvent(it) }
        emitEvent(SelfEventHandler(this, 7))
    }

    override fun onRoomLeft() {
        isJoined = false
        pendingEvents.clear()
    }

    /**
     * The local participant was removed: kicked by a host (false) or with everyone (true). The
     * media is already disposed; listeners hear the leave.
     */
    fun onRemovedFromMeeting(removedAll: Boolean) {
        BatchLogger.info("SelfController::onRemovedFromMeeting::all=$removedAll")
        removedFromMeeting = true
        isJoined = false
        emitEvent(SelfEventHandler(this, 8))
    }

    fun canUseVideo(): Boolean = meetingType != MeetingType.AUDIO_ROOM
}
