package app.stage

import app.call2.MediaRoomController
import app.call2.leaveRoomContinuation
import app.dispatch.DispatchingFunction
import app.events2.StageEvents
import app.livestream.proto.GetStageRequestsResponse
import app.log.BatchLogger
import app.media.BaseTrack
import app.meeting.StageAccessRequest
import app.participant.Participant
import app.participant.UpdatePeerStageStatusResult
import app.self.SelfController
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import main.dispatch.CoroutineContextProvider
import meeting.events.MeetingEventListener
import socket.SocketEvent

/** What a stage listener hears besides the status updates StageEvents sends. */
internal interface StageListener {
    fun onLocalLeftStage() {}
    fun onStageStatusUpdated(oldStatus: StageParticipant, newStatus: StageParticipant) {}
    fun onRemovedFromStage() {}
    fun onRequestToJoinStage(peer: UpdatePeerStageStatusResult) {}
    fun onJoinStageAccepted() {}
    fun onJoinStageRejected() {}
    fun onStagePeersUpdated() {}
    fun onPeerStageStatusUpdate(peer: UpdatePeerStageStatusResult, oldStatus: StageParticipant, newStatus: StageParticipant) {}
}

/** What a self listener hears of the stage. */
interface SelfStageListener {
    fun onStageStatusUpdated(status: StageParticipant) {}
}

/**
 * Turns the stage's notifications into listener calls: a StageListener is called as is, a
 * StageEvents (the Dart bridge) is sent the matching event.
 */
internal class StageNotifier(private val controller: StageController, private val listener: Any?) {
    fun onStageEvent(block: StageListener.() -> Unit) = notify(block)

    fun onPeerEvent(block: StageListener.() -> Unit) = notify(block)

    private fun notify(block: StageListener.() -> Unit) {
        when (listener) {
            is StageListener -> listener.block()
            is StageEvents -> BridgeStageListener(controller, listener).block()
        }
    }
}

/** The stage's notifications as the Dart events StageEvents carries. */
private class BridgeStageListener(val controller: StageController, val events: StageEvents) : StageListener {
    override fun onStageStatusUpdated(oldStatus: StageParticipant, newStatus: StageParticipant) =
        events.sendStageStatusUpdate(oldStatus, newStatus)

    override fun onRemovedFromStage() {
        ClientSetupHandler(2)(events)
    }

    override fun onJoinStageAccepted() {
        ClientSetupHandler(0)(events)
    }

    override fun onJoinStageRejected() {
        ClientSetupHandler(1)(events)
    }

    override fun onRequestToJoinStage(peer: UpdatePeerStageStatusResult) {
        DispatchingFunction(21, StageAccessRequest(peer.updatedPeer))(events)
        events.sendAccessRequests(controller.accessRequests())
    }

    override fun onStagePeersUpdated() = events.sendAccessRequests(controller.accessRequests())

    override fun onPeerStageStatusUpdate(peer: UpdatePeerStageStatusResult, oldStatus: StageParticipant, newStatus: StageParticipant) {
        events.payload.target.clear()
        events.payload.target["name"] = "onPeerStageStatusUpdated"
        events.payload.target["args"] = hashMapOf(
            "participant" to peer.updatedPeer.toMap(),
            "oldStatus" to oldStatus.name,
            "newStatus" to newStatus.name,
        )
        events.bridge.onEvent(events.payload.argumentMap())
    }
}

/** Runs [dispatching] once for each listener of the stage. */
internal fun StageController.notifyListeners(dispatching: StageNotifier.() -> Unit) {
    for (listener in listeners) StageNotifier(this, listener).dispatching()
}

/** The participants waiting for the host's answer: stored requests first, then peers REQUESTED. */
fun StageController.accessRequests(): CopyOnWriteArrayList<Participant> {
    val requests = CopyOnWriteArrayList<Participant>(stagePeers)
    participantController.participants
        .filter { it.stageStatus == StageParticipant.REQUESTED_TO_JOIN_STAGE }
        .forEach { requests.addIfAbsent(it) }
    return requests
}

/** A self listener call for each SelfStageListener of [this] controller. */
class SelfNotifier(private val listener: Any?) {
    fun onSelfEvent(block: SelfStageListener.() -> Unit) {
        (listener as? SelfStageListener)?.block()
    }
}

fun SelfController.notifySelfListeners(dispatching: SelfNotifier.() -> Unit) {
    for (listener in listeners) SelfNotifier(listener).dispatching()
}

/** Marks the local participant joined on the socket room, sending what was queued before. */
fun SelfController.joinSocketRoomExt() {
    if (!isJoined) onJoined()
}

/** The scope media-room work of the stage runs on. */
val MediaRoomController.contextProvider: CoroutineContextProvider
    get() = this as? CoroutineContextProvider ?: CoroutineContextProvider()

/** A media-room peer event of the stage ("stageLeft"): the room node leaves the media room with that state. */
suspend fun MediaRoomController.processPeerEvent(event: String) {
    BatchLogger.infoWithContext("MediaRoomController.processPeerEvent::$event", null)
    (this as? roomnode.RoomNodeController)?.leaveRoomContinuation(event)
}

/** Switches the local tracks on while self is on the stage. */
fun StageController.startMediaSession() {
    val status = selfController.selfPeerState.stageStatus
    if (status != StageParticipant.ON_STAGE) return
    (media.audioTrack as? BaseTrack)?.setActive(true)
    (media.videoTrack as? BaseTrack)?.setActive(true)
}

/** A host's join: fetches the pending stage requests and sends them to the listeners (kind 1). */
class RoomJoinedCoroutine(
    private val controller: StageController,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val data = try {
            controller.socket.request(SocketEvent.GET_STAGE_REQUESTS.id, ByteArray(0)) as ByteArray?
        } catch (e: Exception) {
            BatchLogger.warnWithException("StageController.onRoomJoined::stage requests failed", e)
            return
        }
        val response = data?.let { runCatching { GetStageRequestsResponse.ADAPTER.decode(it) }.getOrNull() }
            ?: GetStageRequestsResponse()
        controller.setStagePeers(response.requests)
        controller.dispatchAction(StageEventListener(controller, 1))
    }
}

/** Kind 3 tells the internal listeners that self went on the webinar stage. */
class UserPresetDesignSize(val kind: Int) : (Any?) -> Unit {
    override fun invoke(listener: Any?) {
        (listener as? MeetingEventListener)?.onEvent()
    }
}
