package roomnode

import app.media.proto.PeerProducerToggleBroadcastResponse
import app.transport.MediaType
import app.events2.ParticipantEmitter
import app.participants.MessageJson
import kotlinx.serialization.json.Json
import app.call2.MediaRoomController
import app.call2.RoomMediaManager
import app.consumer.ConsumerId
import app.dispatch.ConsumerDispatcher
import app.log.BatchLogger
import app.media.proto.GlobalPeerPinningBroadcastResponse
import app.media.proto.HostMediaControlForPeerRequest
import app.media.proto.PeerJoinBroadcastResponse
import app.participant.ParticipantController
import app.participant.PeerEvent
import app.participant.PeerLeft
import app.participant.peerEventHandler
import app.room.BroadcastMessage
import app.room.Peer
import app.room.RoomPeersInfoResponse
import app.roompeers.RoomPeersInfoRepository
import app.self.SelfController
import core.ParticipantsHolder
import core.RoomSocketHandler
import inbound.WebSocketMeetingPeerUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import okio.ByteString
import socket.MediaEventCodes
import socket.MediaSocketEvent
import socket.SocketEvent
import socket.SocketService

/**
 * The room node of one meeting: joins the room over the media-node socket and turns the room's
 * broadcasts (peer joined or left, global pin, broadcast messages, kick, host mute) into calls on
 * the participant and self controllers. It is also the participants' room-peers repository and the
 * host controls' local remover (t3.N_2). The controllers are read through lambdas because they are
 * built after it.
 */
class RoomNodeController(
    val socketHandler: RoomSocketHandler,
    val socketService: SocketService,
    val selfPeerId: String,
    val selfName: String,
    private val participantController: () -> ParticipantController,
    private val selfController: () -> SelfController?,
) : app.call2.RoomNodeController, MediaRoomController, RoomPeersInfoRepository, t3.N_2 {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val listeners = ConsumerDispatcher(24)
    var participants: ParticipantsHolder? = null

    @Volatile
    var joined = false

    private val peerEvents = MutableSharedFlow<PeerEvent>(extraBufferCapacity = 64)

    private val mediaManager = object : RoomMediaManager {
        override suspend fun handleNewConsumer(producers: List<Any?>) = Unit
        override suspend fun closeConsumers(consumerIds: List<ConsumerId>, onClosed: (() -> Unit)?) { onClosed?.invoke() }
        override suspend fun cleanupConsumers(peerId: String) = Unit
    }

    override fun getMediaManager(): RoomMediaManager = sfuClient?.roomMediaManager ?: mediaManager

    // --- media publish: the meeting's SFU client (app.media3.RealtimeSfuClient) is the
    // room's media manager and meeting provider once the meeting builds it.
    @Volatile
    var sfuClient: app.media3.RealtimeSfuClient? = null

    override fun meetingProvider(): Any? = sfuClient

    /** A peer's producer paused, resumed or closed: the SFU client's consumers of it follow. */
    private fun followProducer(payload: ByteArray?, closed: Boolean) {
        val state = PeerProducerToggleBroadcastResponse.ADAPTER.decode(payload ?: return).producerState ?: return
        val client = sfuClient ?: return
        if (!joined || state.producingPeerId == selfPeerId) return
        val id = app.producer.ProducerId(state.producerId)
        scope.launch { if (closed) client.onProducerClosed(id) else client.onProducerToggled(id, state.paused) }
    }
    // --- end media publish ---

    // app/call2 (ResumeSessionTask, StopSessionTask): the self controller the room node turns off.
    override val sessionProvider: () -> SelfController?
        get() = selfController

    // app/call2 (CameraStateContinuation, StageLeaveContinuation): the self's producers after the
    // join, and their close when a livestream's stage is left for the audience.
    override suspend fun shareMediaTracks() {
        val self = selfController() ?: return
        if (self.selfPeerState.audioEnabled) self.publish("audio", true)
        if (self.selfPeerState.videoEnabled) self.publish("video", true)
    }

    override suspend fun joinAsLivestreamViewer(onJoined: (() -> Unit)?) {
        selfController()?.let { self ->
            self.publish("audio", false)
            self.publish("video", false)
        }
        onJoined?.invoke()
    }

    /**
     * Sends the join and adds the peers already in the room; onFailure gets the exception when
     * the request fails or times out.
     */
    override suspend fun joinRoom(onSuccess: (() -> Unit)?, onFailure: ((Any) -> Unit)?) {
        try {
            val request = Z8.N_2(selfName, false, selfPeerId, null, null, null, null, null, null, ByteString.EMPTY)
            val reply = socketService.request(MediaEventCodes.toCode(MediaSocketEvent.JOIN_ROOM), Z8.N_2.q0.encode(request)) as ByteArray
            val peers = RoomPeersInfoResponse.ADAPTER.decode(reply).peers
            // A self the server holds in the waiting room (its own entry waitlisted) is not in the
            // room: it waits, and neither callback is told.
            if (peers.any { it.peerId == selfPeerId && it.waitlisted }) {
                selfController()?.onWaitlisted()
                return
            }
            joined = true
            connected = true
            // The local participant is in the room before the peers already there are listed, so
            // their joins reach the listeners.
            selfController()?.onJoined()
            peers.filter { it.peerId != selfPeerId }.forEach { addPeer(it) }
            BatchLogger.infoWithContext("RoomNodeController::joinRoom::joined", null)
            onSuccess?.invoke()
        } catch (e: Exception) {
            BatchLogger.errorWithException("RoomNodeController::joinRoom::failed", e)
            onFailure?.invoke(e)
        }
    }

    private fun addPeer(peer: Peer) {
        val controller = participantController()
        controller.peersInfo[peer.peerId] = peer
        // The room's peer carries no mute state: its microphone is off until its audio producer says otherwise.
        controller.updatePeer(WebSocketMeetingPeerUser(peer.peerId, peer.userId, peer.displayName, audioMuted = true))
    }

    private suspend fun removePeer(peerId: String) {
        peerEventHandler(participantController(), PeerLeft(peerId))
        peerEvents.tryEmit(PeerLeft(peerId))
    }

    fun onPeerJoined(messageId: String, event: Int, payload: ByteArray?) {
        val participant = PeerJoinBroadcastResponse.ADAPTER.decode(payload ?: return).participant ?: return
        if (!joined || participant.peerId == selfPeerId) return
        addPeer(Peer(participant.peerId, participant.userId ?: "", participant.displayName, null, null, null, null, false, null, ByteString.EMPTY))
    }

    fun onPeerLeft(messageId: String, event: Int, payload: ByteArray?) {
        val participant = PeerJoinBroadcastResponse.ADAPTER.decode(payload ?: return).participant ?: return
        if (!joined) return
        scope.launch { removePeer(participant.peerId) }
    }

    fun onGlobalPeerPinned(messageId: String, event: Int, payload: ByteArray?) {
        val pinned = GlobalPeerPinningBroadcastResponse.ADAPTER.decode(payload ?: return).participantId
        participantController().onPinPeer(pinned.ifEmpty { null })
    }

    fun onBroadcastMessage(messageId: String, event: Int, payload: ByteArray?) {
        val message = BroadcastMessage.ADAPTER.decode(payload ?: return)
        listeners.dispatchAction { (it as? RoomNodeListener)?.onBroadcastMessage(message.type, message.payload.utf8(), message.timestamp) }
        // Dart's participant emitters hear it as onNewBroadcastMessage with the payload as a map.
        val metadata = MessageJson.fromJson(Json.parseToJsonElement(message.payload.utf8()))
        participantController().dispatchAction { listener ->
            if (listener is ParticipantEmitter) app.dispatch2.ActionDispatcher(15, message, metadata)(listener)
        }
    }

    /** A host kicked this peer (SocketEvent.KICK relayed to it). */
    fun onKicked(messageId: String, event: Int, payload: ByteArray?) {
        joined = false
        selfController()?.onRemovedFromMeeting(false)
        listeners.dispatchAction { (it as? RoomNodeListener)?.onKicked() }
    }

    /** A host turned this peer's audio and/or video off (HOST_CONTROL_PEER relayed to it). */
    fun onHostMediaControl(messageId: String, event: Int, payload: ByteArray?) {
        val request = HostMediaControlForPeerRequest.ADAPTER.decode(payload ?: return)
        if (request.participantId != selfPeerId) return
        // The host turns the local participant's audio or video off.
        if (request.audio) selfController()?.setAudioEnabled(false)
        if (request.video) selfController()?.setVideoEnabled(false)
        listeners.dispatchAction { (it as? RoomNodeListener)?.onHostMuted(request.audio, request.video) }
    }

    fun onPeerProducerCreated(messageId: String, event: Int, payload: ByteArray?) = onPeerProducer(payload, closed = false).also { consumeNewProducer(payload) }
    fun onPeerProducerToggled(messageId: String, event: Int, payload: ByteArray?) = onPeerProducer(payload, closed = false).also { followProducer(payload, closed = false) }
    fun onPeerProducerClosed(messageId: String, event: Int, payload: ByteArray?) = onPeerProducer(payload, closed = true).also { followProducer(payload, closed = true) }

    /** A peer's audio or video producer started, was paused or resumed, or closed: its flag follows. */
    private fun onPeerProducer(payload: ByteArray?, closed: Boolean) {
        val broadcast = PeerProducerToggleBroadcastResponse.ADAPTER.decode(payload ?: return)
        val state = broadcast.producerState ?: return
        if (!joined) return
        val participant = participantController().participants.snapshot().firstOrNull { it.id == broadcast.participantId } ?: return
        val on = !closed && !state.paused
        // media publish: a screen share's start and end reach the participant's listeners.
        if (state.screenShare) {
            if (state.kind == MediaType.VIDEO) onPeerScreenShare(participant, on)
            return
        }
        if (state.kind == MediaType.VIDEO) participant.setVideoEnabled(on) else participant.setAudioEnabled(on)
    }
    /** The room's selected peers (in order, the compulsory stage peers apart) rank the participant grid. */
    fun onSelectedPeer(messageId: String, event: Int, payload: ByteArray?) {
        val selected = app.media.proto.SelectedPeersResponse.ADAPTER.decode(payload ?: return) as app.media.proto.SelectedPeersResponse
        if (!joined) return
        participantController().updateParticipantOrder(inbound.WebSocketSelectedPeersModel(selected.audioPeers, selected.compulsoryPeers))
    }
    /**
     * The SFU's active-speaker change: an entry with a priority above 0 makes its peer the active
     * speaker, one with 0 ends the current speaker's turn (Dart hears onActiveSpeakerChanged with
     * the participant, then with null).
     */
    fun onSelectedPeerDiff(messageId: String, event: Int, payload: ByteArray?) {
        val entry = (app.media.proto.SelectedPeersDiffResponse.ADAPTER.decode(payload ?: return) as app.media.proto.SelectedPeersDiffResponse).entries.firstOrNull() ?: return
        if (!joined) return
        val controller = participantController()
        if (entry.priority > 0) {
            val participant = controller.participants.snapshot().firstOrNull { it.id == entry.peerId } ?: return
            controller.activeSpeakerId = participant.id
            controller.dispatchAction { (it as? ParticipantEmitter)?.sendActiveSpeakerChanged(participant) }
        } else if (controller.activeSpeakerId == entry.peerId) {
            controller.activeSpeakerId = null
            controller.dispatchAction { (it as? ParticipantEmitter)?.sendActiveSpeakerChanged(null) }
        }
    }
    fun onMediaRoomTerminated(messageId: String, event: Int, payload: ByteArray?) {
        joined = false
    }

    suspend fun observeRoomState() = Unit

    fun onSubmodulesInitialized() {
        BatchLogger.infoWithContext("RoomNodeController::submodules initialized", null)
    }

    /** Leaves the room: this side stops handling broadcasts; the server sees the socket close. */
    fun closeRoom(reason: String) {
        BatchLogger.infoWithContext("RoomNodeController::closeRoom::$reason", null)
        joined = false
        scope.cancel()
    }

    override suspend fun activatePeers(peerIds: List<String>) = Unit
    override suspend fun deactivatePeer(peerId: String) = Unit

    override suspend fun getRoomPeersInfo(): List<Peer> {
        val reply = socketService.request(SocketEvent.GET_ROOM_PEERS_INFO.id, ByteArray(0)) as ByteArray
        return RoomPeersInfoResponse.ADAPTER.decode(reply).peers
    }

    override fun peerEvents(): Flow<PeerEvent> = peerEvents

    /** Host kick-all: every other peer leaves locally. */
    override suspend fun r() {
        participantController().participants.toList().forEach { removePeer(it.peerId) }
    }

    /** Host kick: the peer leaves locally. */
    override suspend fun s(peerId: String) = removePeer(peerId)

    // --- media publish ---
    /** A peer's new producer goes to the media manager (ProduceTrackTask) to be consumed. */
    private fun consumeNewProducer(payload: ByteArray?) {
        val state = PeerProducerToggleBroadcastResponse.ADAPTER.decode(payload ?: return).producerState ?: return
        if (!joined || state.producingPeerId == selfPeerId) return
        val producer = app.producer.ProducerState(
            app.producer.ProducerId(state.producerId), state.producingPeerId, state.producingTransportId,
            state.kind?.name?.lowercase(), state.paused, state.screenShare, state.mimeType,
        )
        scope.launch { app.call2.produceTrack(this@RoomNodeController, producer) }
    }

    /**
     * Dart hears onScreenShareUpdate for the participant whose screen share started or ended, and the
     * data listeners the screen shares.
     */
    private fun onPeerScreenShare(participant: app.participant.Participant, on: Boolean) {
        if (participant.screenShareEnabled == on) return
        participant.screenShareEnabled = on
        if (!on) participant.screenShareTrack = null
        participantController().dispatchAction(app.participant.ParticipantEventHandler(participant, if (on) 16 else 1))
        participantController().onScreenSharesChanged()
    }
    // --- end media publish ---

    // call2: what the call2 tasks read of the room node. onJoinFailed is the pending
    // join's failure callback, which StageResetCoroutine hands a stage reset to once; logTag,
    // roomProvider and createConsumer serve handlePeerJoined; sfuClient, with its media helpers and
    // meta, is the SFU client shareMedia publishes through (reading it without one throws).
    @JvmField var onJoinFailed: app.functions.OneArgFunction? = null

    val logTag: String get() = "RoomNodeController"

    fun roomProvider(): ParticipantController = participantController()

    /** Starts consuming one producer of a peer in the room. */
    suspend fun createConsumer(producer: app.producer.ProducerState) = getMediaManager().handleNewConsumer(listOf(producer))

    val mediaSession: platform.PlatformProvider get() = sfuClient!!.mediaStore

    val metaStore: meta.MetaController get() = sfuClient!!.metaController

    // app/dispatch (MultiTaskInvoker kind 25): the room node's SFU client, once the join made one.
    override val meetingProvider: () -> app.media3.RealtimeSfuClient
        get() = { sfuClient ?: throw IllegalStateException("RoomNodeController::meetingProvider::no SFU client") }

    // call2 (LeaveRoomContinuation): a leave ends the call on the SFU client
    // (webSocket()), destroys the platform's video views and marks the room left and
    // disconnected; the meeting hands over its platform and its lifecycle listeners (eventTracker).
    lateinit var platformUtils: app.meeting.PlatformContext
    var eventTracker = app.dispatch.ConsumerDispatcher(24)
    @Volatile
    var connected = false

    fun webSocket(): app.media3.RealtimeSfuClient = sfuClient ?: throw IllegalStateException("RoomNodeController::webSocket::no SFU client")

    // --- call2 join completion (app.call2.joinRoomContinuation): the join lock,
    // the SELF_JOIN_COMPLETE step (the peers in the room with their producers), the stage rejoin
    // and the room update built from the reply.
    val joinRoomMutex = util.CoroutineLock()

    /** Completes the media join of [roomId]: the reply lists the other peers and their producers. */
    suspend fun joinRoom(roomId: String): app.media.proto.PeerJoinCompleteResponse {
        BatchLogger.infoWithContext("RoomNodeController::joinRoom::complete $roomId", null)
        val request = app.media.proto.PeerJoinCompleteRequest(ByteString.EMPTY)
        val reply = socketService.request(
            MediaEventCodes.toCode(MediaSocketEvent.SELF_JOIN_COMPLETE),
            app.media.proto.PeerJoinCompleteRequest.ADAPTER.encode(request),
        ) as ByteArray
        return app.media.proto.PeerJoinCompleteResponse.ADAPTER.decode(reply)
    }

    /** A self on stage produces its media again. */
    suspend fun joinStage() = shareMediaTracks()

    /** The room update of the join reply: its peers and its pinned peer. */
    fun buildRoomState(
        response: app.media.proto.PeerJoinCompleteResponse,
        previous: app.websocket.WebSocketJoinRoomModel?,
    ) = app.websocket.WebSocketJoinRoomModel(
        peers = response.participants.map { app.websocket.WebSocketJoinStageRequestedPeer(it.peerId, it.userId, name = it.displayName) },
        pinnedPeerId = response.roomState?.pinnedPeerIds?.firstOrNull() ?: previous?.pinnedPeerId,
    )
    // --- end call2 join completion ---
}
