package app.waitingroom

import app.api.WaitlistApi
import app.media.MediaHub
import app.bridge.logBridgeMessage
import app.dispatch.ConsumerDispatcher
import app.dispatch.DispatchingFunction
import app.events2.WaitlistEventsEmitter
import app.functions.OneArgFunction
import app.log.BatchLogger
import main.dispatch.CoroutineContextProvider
import participant.MediaState
import app.participant.Participant
import app.participant.ParticipantController
import app.participant.WaitlistNotification
import app.permissions.SelfPermissions
import socket.SocketListener
import app.result.Failure
import app.result.Outcome
import app.result.Success
import app.websocket.WebSocketJoinRoomModel
import app.self.SelfParticipantState
import meeting.events.MeetingEventListener
import socket.SocketEvent
import socket.SocketService
import app.context.B_2
import app.context.E_2
import app.context.O_2
import w8.W_2
import w8.q_2

class WaitlistController(
    val requestHandler: WaitlistApi,
    eventsHub: ConsumerDispatcher,
    internalEventsEmitter: ConsumerDispatcher,
    selfParticipant: SelfParticipantState,
    scope: CoroutineContextProvider,
    val eventSource: ParticipantController,
    val peerFactory: MediaHub,
) : ConsumerDispatcher(24), MeetingEventListener {

    val scope: B_2 = scope
    val waitingRoom: ArrayList<Participant> = ArrayList()
    val selfState: SelfPermissions = selfParticipant.selfPermission
    val eventsHub: ConsumerDispatcher = eventsHub

    init {
        val handler = ConsumerDispatcher(selfParticipant, internalEventsEmitter, this, 19)
        val updates = W_2.n(W_2.g(WaitlistSource(requestHandler, null)), O_2.a)
        val collector = MethodChannel(this, null)
        W_2.p(q_2(3, updates, collector), scope)
        val eventRouter = eventsHub.router as SocketListener
        val socket = eventsHub.socket as SocketService
        // Socket listeners are registered only while no handler is attached yet
        if (eventsHub.handler == null) {
            socket.addListener(SocketEvent.WAITING_ROOM_REQUEST_ACCEPTED.id, eventRouter)
            socket.addListener(SocketEvent.WAITING_ROOM_REQUEST_REJECTED.id, eventRouter)
        }
        if (eventsHub.handler == null) {
            eventsHub.handler = handler
        }
    }

    suspend fun acceptAllWaitingRequests() {
        // Without permission callers get a warning log only, never an exception; the permission is
        // checked before emptiness.
        if (!selfState.host.canAcceptWaitingRequests) {
            BatchLogger.warn("WaitlistController::acceptAllWaitingRequests::self cannot accept requests", null)
            return
        }
        if (waitingRoom.isEmpty()) {
            BatchLogger.info("WaitlistController::acceptAllWaitingRequests::waiting room empty", null)
            return
        }
        // The loop below removes from waitingRoom while iterating the result, so it is given a
        // copy rather than the live list.
        when (val result = acceptAllWaitingRequestsInternal(waitingRoom.toList())) {
            is Success -> {
                for (participant in result.value as List<Participant>) {
                    waitingRoom.remove(participant)
                    emit(WaitlistNotification(participant, 24))
                }
            }
            is Failure -> BatchLogger.error("WaitlistController::acceptAllWaitingRequests", result.error as Throwable)
        }
    }

    suspend fun acceptWaitlistedRequest(participant: Participant) {
        if (!selfState.host.canAcceptWaitingRequests) {
            BatchLogger.warn("WaitlistController::acceptWaitlistedRequest::self cannot accept request", null)
            return
        }
        // The local list changes only after the API succeeds; on failure the participant stays
        // waitlisted and nothing is emitted.
        val result = requestHandler.acceptRequests(listOf(participant.userId))
        if (result is Failure) {
            BatchLogger.error(
                "WaitlistController::acceptWaitlistedRequest::failed for ${participant.id}",
                result.error as Throwable,
            )
            return
        }
        waitingRoom.remove(participant)
        emit(WaitlistNotification(participant, 27))
    }

    suspend fun rejectWaitlistedRequest(participant: Participant) {
        if (!selfState.host.canAcceptWaitingRequests) {
            BatchLogger.warn("WaitlistController::rejectWaitlistedRequest::self cannot reject request", null)
            return
        }
        val result = requestHandler.rejectRequests(listOf(participant.userId))
        if (result is Failure) {
            BatchLogger.error(
                "WaitlistController::rejectWaitlistedRequest::failed for ${participant.id}",
                result.error as Throwable,
            )
            return
        }
        waitingRoom.remove(participant)
        emit(WaitlistNotification(participant, 23))
    }

    /**
     * On success this returns the given list unchanged; an API Failure is returned as is.
     */
    suspend fun acceptAllWaitingRequestsInternal(participants: List<Participant>): Outcome<List<Participant>> {
        BatchLogger.info("WaitlistController::acceptAllWaitingRequestsInternal::", null)
        val result = requestHandler.acceptRequests(participants.map { it.userId })
        if (result is Failure) {
            return result
        }
        return Success(participants)
    }

    /**
     * Diffs by user id: current {a, b} with incoming {b, c} removes a (code 22) and adds c (code
     * 26); b keeps its existing Participant even if its peer id or name changed. The join's fetch
     * and the socket's copy of its reply can apply at once, so one diff runs at a time.
     */
    @Synchronized
    fun updateWaitlist(waitlisted: List<WaitlistedParticipant>) {
        // Current and incoming entries are matched by user id
        val current = waitingRoom.associateBy { it.userId }
        val incoming = waitlisted.associateBy { it.userId }

        val removed = current.values.filter { !incoming.containsKey(it.userId) }
        for (participant in removed) {
            val peerId = participant.id
            // Removal goes by peer id, so only the first entry with that peer id leaves per pass.
            val match = waitingRoom.firstOrNull { it.id == peerId }
            if (match != null) {
                waitingRoom.remove(match)
                emit(WaitlistNotification(match, 22))
            }
        }

        val added = incoming.values.filter { !current.containsKey(it.userId) }
        for (entry in added) {
            val participant = Participant(
                entry.peerId,
                entry.userId,
                entry.displayName,
                entry.picture,
                false,
                entry.customParticipantId,
                MediaState(false, false, false),
                entry.presetName ?: "",
                selfState.host,
                eventSource,
                peerFactory,
            )
            // An entry whose peer id is already listed is skipped, even under another user id.
            if (waitingRoom.any { it.id == participant.id }) {
                continue
            }
            waitingRoom.add(participant)
            emit(WaitlistNotification(participant, 26))
        }
    }

    override fun onPeerIdChanged(previousPeerId: String, newPeerId: String) {
        logBridgeMessage("WaitlistController::onPeerIdChanged", "$previousPeerId -> $newPeerId")
    }

    /**
     * Every waitlist event is also forwarded to eventSource as a DispatchingFunction with code 26.
     * The Dart emitters reuse one payload per event, so events from the join's fetch and from the
     * server's pushes are sent one at a time.
     */
    @Synchronized
    fun emit(event: (Any?) -> Any?) {
        dispatchAction(event)

        val notification = DispatchingFunction(26, WaitlistEntry(event, this))
        eventSource.dispatchAction { if (it is WaitlistEventsEmitter) notification(it) }
    }

    /**
     * Only a self allowed to accept requests starts PipControlReceiver on joining.
     */
    override fun onRoomJoined(joinRoom: WebSocketJoinRoomModel) {
        if (selfState.host.canAcceptWaitingRequests) {
            E_2.E(scope.coroutineContext, PipControlReceiver(this, null))
        }
    }

    /**
     * Connection state changes leave waitingRoom untouched.
     */
    override fun onConnecting() {}

    fun onConnected() {}

    fun onDisconnected() {}

    override fun onReconnecting() {}

    override fun onReconnected() {}

    override fun onRoomLeft() {}

    fun onRoomEnded() {}

    // --- meeting jobs: app/participant/RefreshJob ---
    /**
     * Fetches the waiting list again and applies it as a diff: entries that left are removed and
     * new ones added, each with its event; ones still waiting stay as they are. A failed fetch is
     * logged and leaves the list unchanged.
     */
    suspend fun onRefresh() {
        try {
            updateWaitlist(requestHandler.fetchWaitlistedParticipants())
        } catch (e: Exception) {
            BatchLogger.errorWithException("WaitlistController::onRefresh::failed to get waitlisted participants", e)
        }
    }
    // --- end meeting jobs ---
}
