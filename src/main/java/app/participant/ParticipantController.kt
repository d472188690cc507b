package app.participant

import app.base.ConsumerDispatcher
import app.dorrador.bridge.RealtimeBridge
import app.call2.MediaRoomController
import app.dispatch.CallbackDispatcher
import app.dispatch.MultiTaskInvoker
import meeting.events.MeetingEventListener
import app.events.ParticipantsEvent
import app.websocket.WebSocketJoinRoomModel
import app.log.BatchLogger
import app.media.MediaHub
import app.meeting.MeetingType
import participant.BaseParticipant
import app.model.MediaFlags
import app.permissions.ParticipantInfo
import app.plugin3.PluginHandler
import app.media3.PeerPriorityList
import app.result.SafeList
import app.room.Peer
import app.room.StageType
import app.roompeers.RoomPeerInfo
import app.roompeers.RoomPeersFetcher
import app.roompeers.RoomPeersInfoRepository
import app.self.SelfParticipantState
import app.self.SelfPinJob
import inbound.MeetingPeerFlags
import app.socket.PeerMetadata
import app.socket.PeerMuteModel
import inbound.RecorderType
import app.socket.SelectedPeers
import inbound.StageStatus
import inbound.WebSocketMeetingPeerUser
import app.stage.StageParticipant
import app.waitingroom.WaitlistController
import java.util.concurrent.CancellationException
import kotlin.concurrent.withLock
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

/**
 * Controls the participants of the meeting
 */
class ParticipantController(
    private val config: ParticipantInfo,
    private val recorderState: RealtimeBridge?,
    private val hostController: MediaHub,
    private val mediaState: MediaRoomController,
    private val scope: CoroutineScope,
    private val flutterNotifier: MediaHub,
    private val meetingType: MeetingType,
    private val participantRepository: RoomPeersInfoRepository,
    private val peerIdMap: PluginHandler
): ConsumerDispatcher(24), MeetingEventListener {

    /**
     * List of participants of the meeting
     */
    private val participants = SafeList<Participant>(1)
    private val pendingParticipants = SafeList<Participant>(0)
    private val participantsToJoin = SafeList<Participant>(0)
    

    private val gridState = MediaHub(4)
    private val layoutState = MediaHub(29)

    private var pageState = PageState(0, 0, false, false)
    private var transitionJob: Job? = null
    private var pendingPage: Pair<List<String>, Boolean>? = null

    lateinit var selfParticipant: SelfParticipantState

    private var roomPeersCache: WaitlistController? = null
    private var pinnedPeerId: String? = null
    private val peerScope = MainScope()

    val peersInfo = mutableMapOf<String, RoomPeerInfo>()
    private var activeSpeakerId: String? = null

    init {
        // Room peer info is fetched on the IO dispatcher and handled in scope.
        flow(RoomPeersFetcher(participantRepository))
            .flowOn(Dispatchers.IO)
            .onEach(PeerEventHandler(this))
            .launchIn(scope)

        (layoutState.quaternary as MutableStateFlow<*>)
            .onEach(PeerSourceCollector(this))
            .launchIn(scope)
    }

    /**
     * Entries are keyed by peerId, so a refetch overwrites older info. On failure the error is
     * logged and earlier entries stay.
     */
    suspend fun cacheRoomPeersInfo() {
        try {
            participantRepository.getRoomPeersInfo().forEach { roomPeerInfo ->
                    peersInfo[roomPeerInfo.peerId] = roomPeerInfo
                }
        } catch (cause: Exception) {
            BatchLogger.warnWithException(
                    "ParticipantController::cacheHiveRoomPeersInfo::failed to cache Hive RoomPeersInfo", cause)
        }
    }

    override fun onPeerIdChanged(oldPeerId: String, newPeerId: String?) {
        val peersByPeerId = peerIdMap.peers
        peerIdMap.lock.withLock {
            // The peer set is copied to the new id under the lock before the old id is removed. An
            // empty or missing set is not carried over, but the old id is still removed.
            val peers = peersByPeerId[oldPeerId]
            if (peers != null && peers.isNotEmpty()) peersByPeerId[newPeerId] = peers.toMutableSet()
        }
        peerIdMap.removePeer(oldPeerId)
    }

    /**
     * An unknown peer is logged and ignored. After the audio change the join callback runs again
     * so grid listeners see the new state.
     */
    fun onPeerAudioMuted(peer: PeerMuteModel) {
        val joinedParticipant = participants.find(PeerIdMatcher(peer, 1))

            ?: run {
                BatchLogger.warn("ParticipantController::" +
                    "onPeerAudioMuted::joinedParticipant with peerId ${peer.peerId} not found")

                return
            }

        joinedParticipant.setAudioEnabled(false)
        onParticipantJoined(joinedParticipant)
    }

    fun onPeerAudioUnmuted(peer: PeerMuteModel) {
        val joinedParticipant = participants.find(PeerIdMatcher(peer, 0))

            ?: run {
                BatchLogger.warn("ParticipantController::" +
                    "onPeerAudioUnmuted::joinedParticipant with peerId ${peer.peerId} not found")

                return
            }

        joinedParticipant.setAudioEnabled(true)
        onParticipantJoined(joinedParticipant)
    }

    override fun onRoomLeft() {
    }

    override fun onMeetingEnded() { }

    override fun onReconnected() = Unit
    override fun onConnecting() = Unit
    override fun onReconnecting() = Unit
    override fun onError() {
    }

    override fun onRoomJoined(joinRoom: WebSocketJoinRoomModel) {
    }

    override fun onIdle() {
        //  NoOp
    }

    fun updatePeer(meetingPeerUser: WebSocketMeetingPeerUser) {
        val localParticipant = meetingPeerUser.id

        if (localParticipant == selfParticipant.peer.id) {
            return
        }

        val createdParticipant: Participant? = if (localParticipant == selfParticipant.peer.id) {
            null
        } else {
            val roomPeerInfo = peersInfo[localParticipant]

            // Only peers already cached in peersInfo become participants. The entry is consumed
            // here, so a second update for the same id without a fresh cache entry is dropped.
            if (roomPeerInfo != null) {
                peersInfo.remove(localParticipant)

                val stageStatus: StageStatus? = roomPeerInfo.stageType?.let { roomStageType ->
                    when (roomStageType) {
                        StageParticipant.ON_STAGE -> StageStatus.ON_STAGE
                        StageParticipant.REQUESTED_TO_JOIN_STAGE -> StageStatus.REQUESTED_TO_JOIN_STAGE
                        StageParticipant.ACCEPTED_TO_JOIN_STAGE -> StageStatus.ACCEPTED_TO_JOIN_STAGE
                        else -> StageStatus.OFF_STAGE
                    }
                }

                val roomPeerFlags = roomPeerInfo.flags
                val mediaPeerFlags = MeetingPeerFlags(
                        4,
                        roomPeerFlags?.isHidden ?: false,
                        roomPeerFlags?.presetType == "RECORDER")

                val peerMetadata = PeerMetadata(meetingPeerUser.metadata.customId, roomPeerInfo.label)

                val updatedPeer = WebSocketMeetingPeerUser(
                    localParticipant,
                    meetingPeerUser.userId,
                    roomPeerInfo.name,
                    meetingPeerUser.details,
                    roomPeerInfo.picture,
                    meetingPeerUser.isHost,
                    meetingPeerUser.isHidden,
                    mediaPeerFlags,
                    roomPeerInfo.customParticipantId,
                    meetingPeerUser.audioMuted,
                    meetingPeerUser.isPinned,
                    peerMetadata,
                    stageStatus ?: StageStatus.OFF_STAGE,
                    meetingPeerUser.preset,
                    meetingPeerUser.presetName,
                    meetingPeerUser.videoEnabled,
                    meetingPeerUser.recorderType)

                val self = selfParticipant

                if (updatedPeer.id == self.peer.id) {
                    null
                } else {
                    val mediaFlags = MediaFlags(updatedPeer.flags.isRecorder, updatedPeer.flags.isHidden, false)

                    Participant(
                        updatedPeer.id,
                        updatedPeer.userId,
                        updatedPeer.name ?: "",
                        updatedPeer.picture,
                        updatedPeer.isHost ?: false,
                        updatedPeer.customParticipantId ?: "",
                        mediaFlags,
                        updatedPeer.metadata.label ?: "",
                        self.meetingInfo.meetingId,
                        this,
                        hostController
                    ).also { participant ->
                        participant.setAudioEnabled(!updatedPeer.audioMuted)
                        updatedPeer.videoEnabled?.let { participant.setVideoEnabled(it) }
                        participant.stageParticipant = StageParticipant.fromStageStatus(updatedPeer.stageStatus)
                    }
                }
            } else {
                null
            }
        }

        if (createdParticipant == null) {
            return
        }

        val peerId = createdParticipant.peerId
        val mediaFlags = createdParticipant.mediaState
        // Hidden and recorder peers are parked in participantsToJoin and skip pagination and
        // dispatch.
        if ((mediaFlags.isHidden || mediaFlags.isRecorder) && peerId != selfParticipant.peer.id) {
            participantsToJoin.add(createdParticipant)
            return
        }

        val mediaParticipant = participants.find(ParticipantEventHandler(createdParticipant, 7))

        // Only a newly added participant is synced to the grid. A known one still gets pagination
        // and listener dispatch below.
        if (mediaParticipant == null) {
            participants.add(createdParticipant)

            if ((gridState.tertiary as LinkedHashSet<String>)
                    .toSet()
                    .contains(peerId)) {

                scope.launch(block = SyncParticipantJob(this, createdParticipant))
            }
        }

        updatePagination(pageState.page)
        dispatchAction(ParticipantEventHandler(createdParticipant, 8))

        if (mediaParticipant == null) {
            val page = pageState.page
            if (page == 0) {
                scope.launch(block = PendingSyncJob(this))
                return
            }

            // On later pages a new participant triggers a page sync only while the pending page
            // has a free tile.
            if (pendingParticipants.items.size <
                config.settings.grid.maxTiles) {
                scope.launch(block = PageSyncJob(this, page))
            }
        }
    }

    fun onPeerScreenShared(participant: Participant) {
        participant.isScreenShareEnabled = true

        dispatchAction(ParticipantEventHandler(participant, 16))

        withPeer(participant.peerId, ParticipantEventHandler(participant, 17))

        flutterNotifier.emitEvent(ParticipantsEvent(getActiveParticipants()))
    }

    fun onPeerScreenSharedEnded(incomingParticipant: Participant) {
        val screenSharingParticipant = participants.find(ParticipantEventHandler(incomingParticipant, 0))

            ?: run {
                BatchLogger.warn("ParticipantController::onPeerScreenSharedEnded::" +
                    "screenSharingParticipant with peerId ${incomingParticipant.peerId} not found")

                return
            }

        val peerId = screenSharingParticipant.peerId
        screenSharingParticipant.isScreenShareEnabled = false

        dispatchAction(ParticipantEventHandler(incomingParticipant, 5))

        withPeer(peerId, ParticipantEventHandler(screenSharingParticipant, 9))

        flutterNotifier.emitEvent(ParticipantsEvent(getActiveParticipants()))

        // Without a bridge nothing is disposed. With one, the map entry is removed even when no
        // renderer existed.
        val bridge = recorderState
        if (bridge != null) {
            val renderers = bridge.renderers
            val renderer = renderers[peerId]
            if (renderer != null) {
                bridge.disposeRenderer(renderer)
            }
            renderers.remove(peerId)
        }
    }

    fun onPinPeer(peerId: String?) {
        BatchLogger.info("ParticipantController::onPinPeer")

        val resetPin = MultiTaskInvoker(3, this)

        // A null id clears the pin. A blank id is logged and leaves the current pin in place.
        if (peerId == null) {
            resetPin.invoke()
            return
        }
        if (peerId.isBlank()) {
            BatchLogger.error("ParticipantController::" +
                "onPinPeer::received blank peerId")

            return
        }

        // The old pin is reset before the new one is applied, so at most one peer is pinned.
        resetPin.invoke()

        // selfParticipant is lateinit, so reading it before it is set throws; runCatching turns
        // that into "not self" and the pin goes through the normal path.
        if (kotlin.runCatching { peerId == selfParticipant.peer.id }
                .getOrDefault(false)) {
            val controller = selfParticipant.controller

            controller.scope.launch(block = SelfPinJob(controller))

            return
        }

        // The pin id is kept even if the participant is not known yet, and the pin job is launched
        // either way.
        pinnedPeerId = peerId
        val participant = participants.find(ParticipantMatcher(peerId, 5))

        if (participant != null) {
            withPeer(participant.peerId, ParticipantEventHandler(participant, 12))
            dispatchAction(ParticipantEventHandler(participant, 13))
        }

        scope.launch(block = PinPeerJob(this, peerId))
    }

    fun updateParticipantOrder(selectedPeers: SelectedPeers) {
        val proximity = mutableListOf<String>().apply { addAll(selectedPeers.peerIds) }

        val stageRank = mutableListOf<String>().apply { addAll(selectedPeers.stagePeerIds

                ?: emptyList()) }

        // Proximity peers get positive ranks 1..n and stage peers negative ranks -1..-m. Example:
        // peerIds [a, b] and stagePeerIds [c] give a=1, b=2, c=-1.
        val ordered = proximity.mapIndexed { index, peerId -> RoomPeerOrder(peerId, index + 1) }
        val ordered2 = stageRank.mapIndexed { index, peerId -> RoomPeerOrder(peerId, -(index + 1)) }

        val updatedPeers = ordered.toMutableList().apply { addAll(ordered2) }

        if (updatedPeers.isNotEmpty()) {
            applyPeerUpdates(updatedPeers, false)
        }
    }

    fun onParticipantAdded(participant: BaseParticipant) {
        withPeer(participant.participantId, GridListenerCall(participant, 0))
    }

    fun applyGridPage(page: Int, currentPage: Int, peerIds: List<String>) {
        val targetParticipants = peerIds.mapNotNull { peerId ->
            val participant = participants.find(ParticipantMatcher(peerId, 6))
                ?: return@mapNotNull null

            participant
        }

        val currentPendingPeerIds = pendingParticipants
            .items
            .map { it.peerId }
            .toSet()

        val peerOrderSet = peerIds.toSet()
        if (page > 0) {
            pendingParticipants.removeWhere(ParticipantFilterFunction(this, 3))
        }

        pendingParticipants.clear()
        pendingParticipants.addAll(targetParticipants)
        val primary = gridState.primary as LinkedHashSet<String>
        primary.clear()
        primary.addAll(peerOrderSet)

        // A page change clears all four grid sets and activates every new id except self. It
        // deactivates earlier pending ids not on the new page. Same-page updates only apply the
        // set differences.
        val transition = if (currentPage != page) {
            (gridState.primary as LinkedHashSet<String>).clear()
            (gridState.secondary as LinkedHashSet<String>).clear()
            (gridState.tertiary as LinkedHashSet<String>).clear()
            (gridState.quaternary as LinkedHashSet<String>).clear()

            GridTransition(

                peerOrderSet.filter {
                    it != selfParticipant.peer.id
                }.toSet(),

                currentPendingPeerIds.filter {
                    it != selfParticipant.peer.id && it !in peerOrderSet
                }.toSet()
            )
        } else {
            gridState.computeSetDifferences(peerOrderSet)
        }

        // No transition job is launched when nothing is activated or deactivated.
        if (transition.toActivate.isNotEmpty() || transition.toDeactivate.isNotEmpty()) {
            scope.launch(block = GridTransitionJob(transition, this))
        }

        updatePagination(page)

        // Listeners are told only when the set of page ids actually changed.
        if (currentPendingPeerIds != peerOrderSet) {
            dispatchAction(ParticipantFilterFunction(this, 4))
        }
    }

    suspend fun refreshGrid(force: Boolean) {
        // Grid refresh applies only to the first page; other pages are set through setPage.
        if (pageState.page != 0) return

        val peerOrder = computeVisibleParticipants()

        // Only the latest request is kept; the running refresh job is cancelled so an older peer
        // order cannot overwrite a newer one.
        pendingPage = Pair(peerOrder, force)
        transitionJob?.cancel()

        transitionJob = scope.launch(block = GridRefreshJob(this))
    }

    suspend fun setPage(page: Int) {
        BatchLogger.info("ParticipantController::setPage::$page::current::${pageState.page}")

        // A negative page throws IllegalArgumentException before any state changes.
        require(page >= 0) {
            "page number can't be less than 0"
        }

        if (page == 0) {
            val list = computeVisibleParticipants()
            applyGridPage(page, pageState.page, list)
            return
        }

        val visibleIds = (layoutState.secondary as LinkedHashSet<String>).toList()
        val onScreenPeerIds = visibleIds.filter { id -> participants.any(ParticipantMatcher(id, 3)) }

        val pinned = onScreenPeerIds.filter { it == pinnedPeerId }
        val participantsList = participants.map(CallbackDispatcher(6))

        // Tiles left per page after on-screen and pinned peers. Example: maxTiles 9, 2 on-screen,
        // 1 pinned gives 6, so page 2 takes participantsList[6 until min(12, size)] after those
        // fixed peers.
        val pageMod = config.settings.grid.maxTiles - onScreenPeerIds.size - pinned.size
        val egfsError = (page - 1) * pageMod

        val egfsDiff = pageMod * page
        val listEnd = if (egfsDiff > participantsList.size) participantsList.size else egfsDiff

        val egspValue =
            onScreenPeerIds + pinned + participantsList.slice(egfsError until listEnd)

        applyGridPage(page, pageState.page, egspValue)
    }

    /**
     * Actions are dropped until self has joined. Every dispatched action is followed by a second
     * one, while resetState skips both the join check and that follow-up.
     */
    override fun dispatchAction(action: (Any?) -> Unit) {
        if (!selfParticipant.controller.isJoined) return

        super.dispatchAction(action)
        super.dispatchAction(ParticipantFilterFunction(this, 6))
    }

    fun resetState() =
        super.dispatchAction(ParticipantFilterFunction(this, 5))

    fun applyPeerUpdates(orderUpdates: MutableList<RoomPeerOrder>, reset: Boolean) {
        for (peerOrder in orderUpdates) {
            val peerId = peerOrder.peerId
            val order = peerOrder.order
            val visiblePeers = layoutState.secondary as LinkedHashSet<String>
            val topPeer = layoutState.tertiary as MutableStateFlow<String?>
            val priorityList = layoutState.primary as PeerPriorityList

            // Negative ranks only mark the peer as visible and never reach the priority list.
            if (order < 0) {
                visiblePeers.add(peerId)
                continue
            }

            // 246267631 only drops a visible peer from the visible set; 229490415 also drops it from the priority list
            if (visiblePeers.contains(peerId) && (order > 0 || order == 246267631)) {
                visiblePeers.remove(peerId)
                if (order == 246267631) continue
            } else if (order == 229490415) {
                visiblePeers.remove(peerId)
                if (priorityList.peersById.containsKey(peerId)) {
                    val index = priorityList.indexOfPeer(peerId)
                    priorityList.peersById.remove(peerId)
                    priorityList.peerOrder.removeAt(index)
                }

                topPeer.value = priorityList.firstOrNull()
                continue
            }

            // The top peer flow is refreshed only when addPeer does not return -1.
            val opValue = priorityList.addPeer(order, peerId)
            if (opValue != -1) topPeer.value = priorityList.firstOrNull()
        }

        if (reset) scope.launch(block = PeerOrderJob(this))
    }

    fun onPeersUpdated(peers: List<Peer>) {
        for (peer in peers) {
            // Hidden peers are skipped entirely and never reach updatePeer.
            if (peer.isHidden) continue

            val stageStatus = peer.stageType?.let { roomStageType ->
                when (roomStageType) {
                    StageType.STAGE_TYPE_ON_STAGE -> StageStatus.ON_STAGE
                    StageType.STAGE_TYPE_APPROVED_STAGE -> StageStatus.ACCEPTED_TO_JOIN_STAGE
                    StageType.STAGE_TYPE_REQUESTED_STAGE -> StageStatus.REQUESTED_TO_JOIN_STAGE
                    else -> StageStatus.OFF_STAGE
                }
            } ?: StageStatus.OFF_STAGE

            val peerInfo = peer.metadata
            val peerMetadata = PeerMetadata(peerInfo?.customId)
            val presetType = peerInfo?.presetType
            val recorderType = when (presetType) {
                "RECORDER" -> RecorderType.RECORDER
                "LIVESTREAMER" -> RecorderType.LIVESTREAMER
                else -> RecorderType.NONE
            }
            // Flags built here are replaced in updatePeer by flags from the cached room peer info.
            val meetingPeerUser = WebSocketMeetingPeerUser(
                id = peer.id,
                userId = peer.userId,
                name = peer.name,
                picture = peer.picture,
                flags = MeetingPeerFlags(5, false, false),
                customParticipantId = peer.customParticipantId,
                isPinned = peerInfo?.isPinned ?: false,
                metadata = peerMetadata,
                stageStatus = stageStatus,
                recorderType = recorderType)

            updatePeer(meetingPeerUser)
        }
    }

    fun onParticipantJoined(participant: BaseParticipant) {
        this.withPeer(participant.participantId, GridListenerCall(participant, 1))
    }

    /**
     * Runs on peerScope, a MainScope, so peer actions execute on the main dispatcher independently
     * of scope.
     */
    fun withPeer(participantId: String, action: (Participant) -> Unit) {
        peerScope.launch(block = PeerWithAction(this, participantId, action))
    }

    suspend fun executeGridTransition(transition: GridTransition) {
        BatchLogger.info("ParticipantController::" +
            "executeGridTransition=${transition.toActivate}::deactivate=${transition.toDeactivate}")

        // Activated and deactivated ids are recorded in the grid sets before the sync runs, so
        // they are in place even if it fails.
        transition.toActivate.forEach {
            (gridState.tertiary as LinkedHashSet<String>).add(it)
        }

        transition.toDeactivate.forEach {
            (gridState.quaternary as LinkedHashSet<String>).add(it)
        }

        // supervisorScope keeps one failing child from cancelling its siblings. Cancellation is
        // logged at info level and other failures as errors; neither is rethrown.
        try {
            supervisorScope(ParticipantGridSync(transition, this))
        } catch (cause: CancellationException) {
            BatchLogger.info(
                "ParticipantController::executeGridTransition::cancelled",
            )
        } catch (cause: Exception) {
            BatchLogger.errorWithException("ParticipantController::executeGridTransition::failed", cause)
        }
    }

    fun getActiveParticipants() =
        participants.filter(CallbackDispatcher(9))

    fun processJoinedRoom(joinRoom: WebSocketJoinRoomModel) {
        val pinnedId = joinRoom.pinnedPeerId
        val peers = joinRoom.peers

        if (peers.isNotEmpty()) {
            for (peer in peers) {
                updatePeer(peer)
            }
        }

        // An empty pinned id from the join payload is ignored and leaves no pin.
        if (pinnedId != null && pinnedId.length > 0) {
            pinnedPeerId = pinnedId
            val participant = participants.find(ParticipantFilterFunction(this, 7))

            if (participant != null) {
                withPeer(participant.peerId, ParticipantEventHandler(participant, 10))
                dispatchAction(ParticipantEventHandler(participant, 11))
            }
        }
    }

    /**
     * Returns at most limit peer ids, excluding self. Visible and priority ids known as
     * participants come first, then listed ids that are not participants and not active speakers,
     * then other participants as fillers.
     */
    fun computeVisibleParticipants(): List<String> {
        val source: Iterable<Participant> = when (meetingType) {
            MeetingType.WEBINAR -> participants.filter(CallbackDispatcher(7))
            else -> participants
        }
        val allIds = source.map { it.peerId }.toSet()

        val pin = pinnedPeerId
        // A pin on a peer no longer in the source list is cleared here, so later pin checks stop
        // matching it.
        if (pin != null && !allIds.contains(pin)) {
            pinnedPeerId = null
        }

        val s = (
            (layoutState.secondary as LinkedHashSet<String>).toList() +
            (layoutState.primary as PeerPriorityList).toList()
        ).distinct()

        // When self is on stage one tile is held back for self. Example: maxTiles 4 gives limit 3;
        // if two listed peers are participants, one filler is added.
        val limit = if (selfParticipant.stageStatus == StageParticipant.ON_STAGE) {
            config.settings.grid.maxTiles - 1
        } else {
            config.settings.grid.maxTiles
        }

        val epinned = s
            .filter { it != selfParticipant.peer.id && it in allIds }
            .toSet()

        val activeSpeakers = participants
            .map(CallbackDispatcher(8))
            .toSet()

        val n = s
            .filter { it != selfParticipant.peer.id && it !in allIds && it !in activeSpeakers }
            .toSet()

        val d = mutableListOf<String>()
        d += epinned.take(limit)
        var remaining = limit - d.size

        if (remaining > 0) {
            val added = n.take(remaining)
            d += added
            remaining -= added.size
        }

        if (remaining > 0) {
            val existing = d.toSet()
            val fillers = allIds
                .filter { it != selfParticipant.peer.id && it !in existing }

            d += fillers.take(remaining)
        }

        return d.take(limit)
    }

    fun updatePagination(page: Int) {
        val participantCount = participants.size
        val isWebinar = meetingType == MeetingType.WEBINAR

        val pageCount = if (participantCount >= config.settings.grid.maxTiles && !isWebinar) {
            // One page more than the ceiling. Example: maxTiles 9 with 18 participants gives 3
            // pages; with 8 participants, 1 page. Webinars always get one page, with no next or
            // previous.
            ceil(participants.size.toFloat() / config.settings.grid.maxTiles).toInt() + 1
        } else {
            1
        }

        val hasNext = page < pageCount - 1 && !isWebinar
        val hasPrevious = page > 0 && !isWebinar
        val newState = PageState(pageCount, page, hasNext, hasPrevious)

        // pageState is replaced only when a field differs.
        if (newState != pageState) {
            pageState = newState
        }
    }
}
