/*
 * Keeps the meeting's remote participants and decides which of them the video grid shows and
 * receives. Peer events (updatePeer, onPeersUpdated, processJoinedRoom) create Participant objects
 * from cached room-peer info and place them in participants, or in participantsToJoin when hidden
 * or a recorder. updateParticipantOrder and applyPeerUpdates maintain layoutState's visible set
 * and priority list. computeVisibleParticipants and setPage turn these into a page of ids, and
 * applyGridPage passes that page through gridState as a GridTransition that executeGridTransition
 * runs. Changes reach listeners through dispatchAction, which stays silent until the self session
 * has joined; withPeer runs per-peer work on a separate main scope.
 */
package app.participant

import app.base.ConsumerDispatcher
import app.call2.MediaRoomController
import meeting.events.MeetingEventListener
import meeting.events.ScreenShareUpdated
import app.websocket.WebSocketJoinRoomModel
import app.log.BatchLogger
import app.media.MediaHub
import app.meeting.MeetingType
import participant.BaseParticipant
import app.permissions.ParticipantInfo
import collections.SynchronizedMap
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
import inbound.MeetingPeerMetadata
import inbound.WebSocketPeerMuteModel as PeerMuteModel
import inbound.RecorderType
import inbound.WebSocketSelectedPeersModel as SelectedPeers
import inbound.StageStatus
import inbound.WebSocketMeetingPeerUser
import app.stage.StageParticipant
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
    internal val config: ParticipantInfo,
    internal val recorderState: VideoViewRegistry?,
    internal val hostController: MediaHub,
    internal val mediaState: MediaRoomController,
    internal val scope: CoroutineScope,
    private val flutterNotifier: MediaHub,
    internal val meetingType: MeetingType,
    private val participantRepository: RoomPeersInfoRepository,
    private val peerIdMap: SynchronizedMap
): ConsumerDispatcher(24), MeetingEventListener {

    /**
     * List of participants of the meeting
     */
    internal val participants = SafeList<Participant>(1)
    /**
     * Participants of the grid page that applyGridPage last applied; each call replaces its whole
     * content.
     */
    internal val pendingParticipants = SafeList<Participant>(0)
    /**
     * Hidden and recorder participants that updatePeer keeps apart from the grid list.
     */
    internal val participantsToJoin = SafeList<Participant>(0)
    

    /**
     * Grid sets: primary holds the ids of the applied page, tertiary the ids being activated and
     * quaternary the ids being deactivated by executeGridTransition. Changing pages clears all
     * four.
     */
    internal val gridState = MediaHub(4)
    /**
     * Layout sources: primary is the PeerPriorityList, secondary the set of peers forced into
     * view, tertiary the flow holding the first prioritized peer; quaternary is collected in init.
     */
    private val layoutState = MediaHub(29)

    /**
     * Page count, current page and next/previous flags, recomputed by updatePagination.
     */
    internal var pageState = PageState(0, 0, false, false)
    /**
     * Running GridRefreshJob; refreshGrid cancels it before starting a new one.
     */
    private var transitionJob: Job? = null
    /**
     * Peer ids and force flag of the latest refreshGrid request, set before its job is launched.
     */
    internal var pendingPage: Pair<List<String>, Boolean>? = null

    /**
     * Must be set before peer events arrive: updatePeer, dispatchAction and
     * computeVisibleParticipants read it without a guard.
     */
    lateinit var selfParticipant: SelfParticipantState

    var waitlistController: Y3.h_2? = null
    /**
     * Pinned remote peer; computeVisibleParticipants clears it once the peer is no longer among
     * the shown participants.
     */
    internal var pinnedPeerId: String? = null
    /**
     * Runs withPeer work on the main dispatcher, apart from scope.
     */
    private val peerScope = MainScope()

    /**
     * Room-peer info by peer id; updatePeer removes an entry when it uses it, so each cached entry
     * builds at most one participant.
     */
    val peersInfo = mutableMapOf<String, RoomPeerInfo>()
    internal var activeSpeakerId: String? = null

    /**
     * Starts two collectors in scope: room-peer info fetched on the IO dispatcher and handed to
     * PeerEventHandler, and the layout flow handed to PeerSourceCollector.
     */
    init {
        flow(RoomPeersFetcher(participantRepository))
            .flowOn(Dispatchers.IO)
            .onEach(PeerEventHandler(this))
            .launchIn(scope)

        (layoutState.quaternary as MutableStateFlow<*>)
            .onEach(PeerSourceCollector(this))
            .launchIn(scope)
    }

    /**
     * Loads room-peer info into peersInfo, a later entry with the same peer id replacing an
     * earlier one. Entries stored before a failure stay cached.
     */
    suspend fun cacheRoomPeersInfo() {
        try {
            participantRepository.getRoomPeersInfo().forEach { roomPeerInfo ->
                    peersInfo[roomPeerInfo.peerId] = roomPeerInfo
                }
        } catch (cause: CancellationException) {
            // Rethrown so coroutine cancellation still stops the caller instead of being logged as
            // a failure.
            throw cause
        } catch (cause: Exception) {
            // Any other failure is only logged; the caller continues with whatever is cached.
            BatchLogger.warnWithException(
                    "ParticipantController::cacheHiveRoomPeersInfo::failed to cache Hive RoomPeersInfo", cause)
        }
    }

    /**
     * Moves the peer set kept under the old id to the new id.
     */
    override fun onPeerIdChanged(oldPeerId: String, newPeerId: String) {
        val peersByPeerId = peerIdMap.peers
        // The copy happens under the map's lock and before the old key is removed, so the set is
        // not lost; toMutableSet gives the new key its own set. An empty or absent set is not
        // carried over.
        peerIdMap.lock.withLock {
            val peers = peersByPeerId[oldPeerId]
            if (peers != null && peers.isNotEmpty()) peersByPeerId[newPeerId] = peers.toMutableSet()
        }
        // Called after the lock block, so the old id is dropped even when nothing was copied.
        peerIdMap.removePeer(oldPeerId)
    }

    /**
     * Turns the joined participant's audio off and re-runs its grid listeners via
     * onParticipantJoined; an unknown peer is only logged.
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

    /**
     * Same as onPeerAudioMuted with audio turned on.
     */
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

    /**
     * Creates a Participant for a remote peer from the cached room-peer info, files it and
     * refreshes pages and listeners. Events for the local participant are ignored.
     */
    fun updatePeer(meetingPeerUser: WebSocketMeetingPeerUser) {
        val localParticipant = meetingPeerUser.id

        if (localParticipant == selfParticipant.id) {
            return
        }

        val createdParticipant: Participant? = if (localParticipant == selfParticipant.id) {
            null
        } else {
            // Without cached info for this id no participant is built and the method returns
            // below.
            val roomPeerInfo = peersInfo[localParticipant]

            if (roomPeerInfo != null) {
                // Consumed here, so a second update for the same id finds no entry and creates
                // nothing.
                peersInfo.remove(localParticipant)

                // Room stage types map to stage statuses, any other type to OFF_STAGE; a missing
                // type gives null, which becomes OFF_STAGE below.
                val stageStatus: StageStatus? = roomPeerInfo.stageType?.let { roomStageType ->
                    when (roomStageType) {
                        StageType.STAGE_TYPE_ON_STAGE -> StageStatus.ON_STAGE
                        StageType.STAGE_TYPE_REQUESTED_STAGE -> StageStatus.REQUESTED_TO_JOIN_STAGE
                        StageType.STAGE_TYPE_APPROVED_STAGE -> StageStatus.ACCEPTED_TO_JOIN_STAGE
                        else -> StageStatus.OFF_STAGE
                    }
                }

                val roomPeerFlags = roomPeerInfo.flags
                // The recorder flag is set only when recorder_type is exactly "RECORDER".
                val mediaPeerFlags = MeetingPeerFlags(
                        hiddenParticipant = roomPeerFlags?.hidden_participant ?: false,
                        recorder = roomPeerFlags?.recorder_type == "RECORDER")

                // Name, picture and custom id come from the cached info; the rest comes from the
                // incoming event.
                val peerMetadata = MeetingPeerMetadata(meetingPeerUser.participantMetadata.viewType, roomPeerFlags?.preset_name)

                val updatedPeer = WebSocketMeetingPeerUser(
                    localParticipant,
                    meetingPeerUser.userId,
                    roomPeerInfo.displayName,
                    meetingPeerUser.device,
                    roomPeerInfo.displayPictureUrl,
                    meetingPeerUser.isHost,
                    meetingPeerUser.webinarHiddenParticipant,
                    mediaPeerFlags,
                    roomPeerInfo.customParticipantId,
                    meetingPeerUser.audioMuted,
                    meetingPeerUser.hiddenParticipant,
                    peerMetadata,
                    stageStatus ?: StageStatus.OFF_STAGE,
                    meetingPeerUser.requestToJoinType,
                    meetingPeerUser.presetType,
                    meetingPeerUser.videoEnabled,
                    meetingPeerUser.recorderType)

                val self = selfParticipant

                if (updatedPeer.id == self.id) {
                    null
                } else {
                    val mediaFlags = updatedPeer.flags

                    Participant(
                        updatedPeer.id,
                        updatedPeer.userId,
                        updatedPeer.name ?: "",
                        updatedPeer.picture,
                        updatedPeer.isHost ?: false,
                        updatedPeer.customParticipantId ?: "",
                        mediaFlags,
                        updatedPeer.participantMetadata.presetName ?: "",
                        self.selfPermission.host,
                        this,
                        hostController
                    ).also { participant ->
                        participant.setAudioEnabled(!updatedPeer.audioMuted)
                        // Video state is applied only when the event carries one.
                        updatedPeer.videoEnabled?.let { participant.setVideoEnabled(it) }
                        participant.stageStatus = StageParticipant.fromStageStatus(updatedPeer.stageStatus)
                    }
                }
            } else {
                null
            }
        }

        // Nothing to file: self, or no cached info.
        if (createdParticipant == null) {
            return
        }

        val peerId = createdParticipant.peerId
        val mediaFlags = createdParticipant.participantFlags
        // Hidden and recorder peers are kept out of participants and the grid.
        if ((mediaFlags.hiddenParticipant || mediaFlags.recorder) && peerId != selfParticipant.id) {
            participantsToJoin.add(createdParticipant)
            return
        }

        // When a matching participant already exists, the new object is not added; pagination and
        // the dispatch below still run.
        val mediaParticipant = participants.find { ParticipantEventHandler(createdParticipant, 7)(it) == true }

        if (mediaParticipant == null) {
            participants.add(createdParticipant)

            // A new peer whose id is already in the activated grid set gets its media synced right
            // away.
            if ((gridState.tertiary as LinkedHashSet<String>)
                    .toSet()
                    .contains(peerId)) {

                scope.launch(block = SyncParticipantJob(this, createdParticipant))
            }
        }

        // Pages and listeners are refreshed for new and already known participants alike.
        updatePagination(pageState.page)
        dispatchAction(ParticipantEventHandler(createdParticipant, 8))

        if (mediaParticipant == null) {
            val page = pageState.page
            // On the first page a new participant triggers PendingSyncJob; on later pages
            // PageSyncJob runs only while the page has room (pending count below maxParticipants).
            if (page == 0) {
                scope.launch(block = PendingSyncJob(this))
                return
            }

            if (pendingParticipants.items.size <
                config.presetInfo.gridInfo.maxParticipants) {
                scope.launch(block = PageSyncJob(this, page))
            }
        }
    }

    /** The meeting's data listeners hear the participants sharing their screen, after one started or ended. */
    fun onScreenSharesChanged() = flutterNotifier.dispatch(ScreenShareUpdated(participants.filter { it.screenShareActive }))

    /**
     * Marks the participant as sharing, notifies listeners and its tile, then publishes the
     * updated list of sharers.
     */
    fun onPeerScreenShared(participant: Participant) {
        participant.screenShareActive = true

        dispatchAction(ParticipantEventHandler(participant, 16))

        withPeer(participant.peerId, ParticipantEventHandler(participant, 17))

        onScreenSharesChanged()
    }

    fun onPeerScreenSharedEnded(incomingParticipant: Participant) {
        // Ends the share of the known participant matching the incoming one; an unknown peer is
        // only logged.
        val screenSharingParticipant = participants.find { ParticipantEventHandler(incomingParticipant, 0)(it) == true }

            ?: run {
                BatchLogger.warn("ParticipantController::onPeerScreenSharedEnded::" +
                    "screenSharingParticipant with peerId ${incomingParticipant.peerId} not found")

                return
            }

        val peerId = screenSharingParticipant.peerId
        screenSharingParticipant.screenShareActive = false

        dispatchAction(ParticipantEventHandler(incomingParticipant, 5))

        withPeer(peerId, ParticipantEventHandler(screenSharingParticipant, 9))

        onScreenSharesChanged()

        // With a view registry, the peer's renderer is disposed and its entry removed, so the map
        // holds no disposed renderer.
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

    /**
     * Pins a peer, or clears the pin when peerId is null.
     */
    fun onPinPeer(peerId: String?) {
        BatchLogger.info("ParticipantController::onPinPeer")

        val resetPin = PinResetTask(this)

        if (peerId == null) {
            resetPin.invoke()
            return
        }
        // A blank id is rejected before the reset, so the current pin stays.
        if (peerId.isBlank()) {
            BatchLogger.error("ParticipantController::" +
                "onPinPeer::received blank peerId")

            return
        }

        resetPin.invoke()

        // runCatching turns an uninitialized selfParticipant into false. Pinning self is passed to
        // the self session's SelfPinJob and leaves pinnedPeerId as it was.
        if (kotlin.runCatching { peerId == selfParticipant.id }
                .getOrDefault(false)) {
            val controller = selfParticipant.session

            controller.scope.launch(block = SelfPinJob(controller))

            return
        }

        // Set before the lookup, so the pin is kept even when no participant matches yet.
        pinnedPeerId = peerId
        val participant = participants.find(ParticipantMatcher(peerId, 5))

        if (participant != null) {
            withPeer(participant.peerId, ParticipantEventHandler(participant, 12))
            dispatchAction(ParticipantEventHandler(participant, 13))
        }

        // Launched whether or not a local participant matched.
        scope.launch(block = PinPeerJob(this, peerId))
    }

    /**
     * Turns a selected-peers message into order updates: selected peers get orders 1, 2, 3… in
     * list order, compulsory peers -1, -2… For peerIds [a, b] and compulsoryPeers [c] the updates
     * are a:1, b:2, c:-1.
     */
    fun updateParticipantOrder(selectedPeers: SelectedPeers) {
        val proximity = mutableListOf<String>().apply { addAll(selectedPeers.peerIds) }

        val stageRank = mutableListOf<String>().apply { addAll(selectedPeers.compulsoryPeers

                ?: emptyList()) }

        val ordered = proximity.mapIndexed { index, peerId -> RoomPeerOrder(peerId, index + 1) }
        val ordered2 = stageRank.mapIndexed { index, peerId -> RoomPeerOrder(peerId, -(index + 1)) }

        val updatedPeers = ordered.toMutableList().apply { addAll(ordered2) }

        // An empty message changes nothing, and reset is false so no PeerOrderJob follows.
        if (updatedPeers.isNotEmpty()) {
            applyPeerUpdates(updatedPeers, false)
        }
    }

    fun onParticipantAdded(participant: BaseParticipant) {
        withPeer(participant.participantId, GridListenerCall(participant, 0))
    }

    /**
     * Applies a page of peer ids: replaces pendingParticipants, records the ids in gridState and
     * launches the activate/deactivate work.
     */
    fun applyGridPage(page: Int, currentPage: Int, peerIds: List<String>) {
        // Ids without a matching participant are dropped from the pending list but stay in peerIds
        // and the grid sets.
        val targetParticipants = peerIds.mapNotNull { peerId ->
            val participant = participants.find(ParticipantMatcher(peerId, 6))
                ?: return@mapNotNull null

            participant
        }

        // Taken before the pending list is replaced; it decides what gets deactivated and whether
        // listeners are told.
        val currentPendingPeerIds = pendingParticipants
            .items
            .map { it.peerId }
            .toSet()

        val peerOrderSet = peerIds.toSet()
        if (page > 0) {
            pendingParticipants.removeWhere { ParticipantFilterFunction(this, 3)(it) == true }
        }

        // The list is replaced, not merged.
        pendingParticipants.clear()
        pendingParticipants.addAll(targetParticipants)

        // On a page change every grid set is cleared; all new ids except self are activated and
        // previously pending ids missing from the new page are deactivated. Going from [a, b] to
        // [c, a] activates {c, a} and deactivates {b}.
        val transition = if (currentPage != page) {
            (gridState.primary as LinkedHashSet<String>).clear()
            (gridState.secondary as LinkedHashSet<String>).clear()
            (gridState.tertiary as LinkedHashSet<String>).clear()
            (gridState.quaternary as LinkedHashSet<String>).clear()

            GridTransition(

                peerOrderSet.filter {
                    it != selfParticipant.id
                }.toSet(),

                currentPendingPeerIds.filter {
                    it != selfParticipant.id && it !in peerOrderSet
                }.toSet()
            )
        } else {
            // On the same page only the difference between gridState and the new ids is applied.
            gridState.diff(peerOrderSet).let { GridTransition(it.a as Set<String>, it.b as Set<String>) }
        }
        // The applied page ids, kept for later diffs.
        val primary = gridState.primary as LinkedHashSet<String>
        primary.clear()
        primary.addAll(peerOrderSet)

        // No job is launched when nothing changes.
        if (transition.toActivate.isNotEmpty() || transition.toDeactivate.isNotEmpty()) {
            scope.launch(block = GridTransitionJob(transition, this))
        }

        updatePagination(page)

        // Listeners hear about the page only when its set of peer ids changed.
        if (currentPendingPeerIds != peerOrderSet) {
            dispatchAction(ParticipantFilterFunction(this, 4))
        }
    }

    /**
     * Recomputes the first page and applies it through GridRefreshJob; on any other page it does
     * nothing.
     */
    suspend fun refreshGrid(force: Boolean) {
        if (pageState.page != 0) return

        val peerOrder = computeVisibleParticipants()

        pendingPage = Pair(peerOrder, force)
        // Cancelling the previous job leaves only the latest request running.
        transitionJob?.cancel()

        transitionJob = scope.launch(block = GridRefreshJob(this))
    }

    /**
     * Shows a page: page 0 comes from computeVisibleParticipants; later pages take visible ids,
     * then pinned ids, then a slice of participants.
     */
    suspend fun setPage(page: Int) {
        BatchLogger.info("ParticipantController::setPage::$page::current::${pageState.page}")

        require(page >= 0) {
            "page number can't be less than 0"
        }

        if (page == 0) {
            val list = computeVisibleParticipants()
            applyGridPage(page, pageState.page, list)
            return
        }

        // Visible ids that match a participant stay on screen on every page.
        val visibleIds = (layoutState.secondary as LinkedHashSet<String>).toList()
        val onScreenPeerIds = visibleIds.filter { id -> participants.any(ParticipantMatcher(id, 3)) }

        // Holds the pinned id only when it is among those on screen, so it appears once more after
        // them.
        val pinned = onScreenPeerIds.filter { it == pinnedPeerId }
        val participantsList = participants.map { it.participantId }

        // Grid slots left per page. With maxParticipants 6, two on-screen ids and one of them
        // pinned, pageMod is 6 - 2 - 1 = 3, and page 2 slices participants from index 3 up to 6 or
        // the list's size, whichever is smaller.
        val pageMod = config.presetInfo.gridInfo.maxParticipants - onScreenPeerIds.size - pinned.size
        val egfsError = (page - 1) * pageMod

        val egfsDiff = pageMod * page
        val listEnd = if (egfsDiff > participantsList.size) participantsList.size else egfsDiff

        val egspValue =
            onScreenPeerIds + pinned + participantsList.slice(egfsError until listEnd)

        applyGridPage(page, pageState.page, egspValue)
    }

    /**
     * Sends an action to this dispatcher's consumers, then the follow-up action built from
     * ParticipantFilterFunction(this, 6).
     */
    override fun dispatchAction(action: (Any?) -> Any?) {
        // Dropped until the self session has joined.
        if (!selfParticipant.session.isJoined) return

        super.dispatchAction(action)
        super.dispatchAction(ParticipantFilterFunction(this, 6))
        // Participant actions also reach updateListeners, each ParticipantListener being notified
        // by the action.
        if (action is ParticipantEventHandler) updateListeners.emitEvent<ParticipantListener> { action.notify(it) }
    }

    /** Dart's participant-update listeners (the meeting controller's list): each participant's changes. */
    var updateListeners = ConsumerDispatcher(24)

    /**
     * Goes through super, so it is delivered even before the session has joined and without the
     * follow-up action.
     */
    fun resetState() =
        super.dispatchAction(ParticipantFilterFunction(this, 5))

    /**
     * Applies order updates to the layout: negative orders force a peer into the visible set,
     * other orders move it into the priority list, and the top-peer flow follows the list's first
     * peer.
     */
    fun applyPeerUpdates(orderUpdates: MutableList<RoomPeerOrder>, reset: Boolean) {
        for (peerOrder in orderUpdates) {
            val peerId = peerOrder.peerId
            val order = peerOrder.order
            val visiblePeers = layoutState.secondary as LinkedHashSet<String>
            val topPeer = layoutState.tertiary as MutableStateFlow<String?>
            val priorityList = layoutState.primary as PeerPriorityList

            // Compulsory peers are added to the visible set and never enter the priority list.
            if (order < 0) {
                visiblePeers.add(peerId)
                continue
            }

            // 246267631 only drops a visible peer from the visible set; 229490415 also drops it from the priority list
            if (visiblePeers.contains(peerId) && order != 229490415 && (order > 0 || order == 246267631)) {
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

            // The top peer is republished unless addPeer returns -1.
            val opValue = priorityList.addPeer(order, peerId)
            if (opValue != -1) topPeer.value = priorityList.firstOrNull()
        }

        // Only a reset request launches PeerOrderJob.
        if (reset) scope.launch(block = PeerOrderJob(this))
    }

    /**
     * Turns room peers into peer events and files each through updatePeer, skipping hidden ones.
     */
    fun onPeersUpdated(peers: List<Peer>) {
        for (peer in peers) {
            if (peer.flags?.hidden_participant == true) continue

            val stageStatus = peer.stageType?.let { roomStageType ->
                when (roomStageType) {
                    StageType.STAGE_TYPE_ON_STAGE -> StageStatus.ON_STAGE
                    StageType.STAGE_TYPE_APPROVED_STAGE -> StageStatus.ACCEPTED_TO_JOIN_STAGE
                    StageType.STAGE_TYPE_REQUESTED_STAGE -> StageStatus.REQUESTED_TO_JOIN_STAGE
                    else -> StageStatus.OFF_STAGE
                }
            } ?: StageStatus.OFF_STAGE

            val peerInfo = peer.flags
            val peerMetadata = MeetingPeerMetadata(presetName = peerInfo?.preset_name)
            val presetType = peerInfo?.recorder_type
            // "RECORDER" and "LIVESTREAMER" map to their recorder types, any other value or null
            // to NONE.
            val recorderType = when (presetType) {
                "RECORDER" -> RecorderType.RECORDER
                "LIVESTREAMER" -> RecorderType.LIVESTREAMER
                else -> RecorderType.NONE
            }
            // Flags start empty here, so updatePeer rebuilds them from the cached info.
            val meetingPeerUser = WebSocketMeetingPeerUser(
                id = peer.peerId,
                userId = peer.userId,
                name = peer.displayName,
                picture = peer.displayPictureUrl,
                flags = MeetingPeerFlags(),
                customParticipantId = peer.customParticipantId,
                participantMetadata = peerMetadata,
                stageStatus = stageStatus,
                recorderType = recorderType)

            // Peers without cached info create nothing there.
            updatePeer(meetingPeerUser)
        }
    }

    fun onParticipantJoined(participant: BaseParticipant) {
        this.withPeer(participant.participantId, GridListenerCall(participant, 1))
    }

    /**
     * Runs the action for the peer in peerScope, so callers return before it finishes.
     */
    fun withPeer(participantId: String, action: (Any?) -> Any?) {
        peerScope.launch(block = PeerWithAction(this, participantId, action))
    }

    /**
     * Records activated ids in gridState's tertiary set and deactivated ones in its quaternary
     * set, then runs ParticipantGridSync under supervisorScope, so a failing child does not cancel
     * its siblings.
     */
    suspend fun executeGridTransition(transition: GridTransition) {
        BatchLogger.info("ParticipantController::" +
            "executeGridTransition=${transition.toActivate}::deactivate=${transition.toDeactivate}")

        transition.toActivate.forEach {
            (gridState.tertiary as LinkedHashSet<String>).add(it)
        }

        transition.toDeactivate.forEach {
            (gridState.quaternary as LinkedHashSet<String>).add(it)
        }

        try {
            supervisorScope(ParticipantGridSync(transition, this))
        } catch (cause: CancellationException) {
            // Cancellation is only logged, so the caller returns normally.
            BatchLogger.info(
                "ParticipantController::executeGridTransition::cancelled",
            )
        } catch (cause: Exception) {
            BatchLogger.errorWithException("ParticipantController::executeGridTransition::failed", cause)
        }
    }

    /**
     * Participants that currently have a state listener.
     */
    fun getActiveParticipants() =
        participants.filter { it.stateListener != null }

    /**
     * Files the peers of the joined room, then applies the room's pin.
     */
    fun processJoinedRoom(joinRoom: WebSocketJoinRoomModel) {
        val pinnedId = joinRoom.pinnedPeerId
        val peers = joinRoom.peers

        if (peers.isNotEmpty()) {
            for (peer in peers) {
                // Its microphone is off until its audio producer, consumed after the join, says otherwise.
                updatePeer(WebSocketMeetingPeerUser(id = peer.id, userId = peer.userId ?: peer.id, name = peer.name, audioMuted = true, requestToJoinType = peer.requestToJoinType))
            }
        }

        // An empty pin id is ignored.
        if (pinnedId != null && pinnedId.length > 0) {
            pinnedPeerId = pinnedId
            val participant = participants.find { ParticipantFilterFunction(this, 7)(it) == true }

            if (participant != null) {
                withPeer(participant.peerId, ParticipantEventHandler(participant, 10))
                dispatchAction(ParticipantEventHandler(participant, 11))
            }
        }
    }

    /**
     * Chooses up to limit peer ids for the first page: visible and prioritized ids of joined
     * participants first, then listed ids of unknown peers, then the remaining participants in
     * list order. Self is never included.
     */
    fun computeVisibleParticipants(): List<String> {
        // In a webinar only on-stage participants can fill the page.
        val source: Iterable<Participant> = when (meetingType) {
            MeetingType.WEBINAR -> participants.filter { it.stageStatus == StageParticipant.ON_STAGE }
            else -> participants
        }
        val allIds = source.map { it.peerId }.toSet()

        // A pin on a peer that cannot be shown is cleared.
        val pin = pinnedPeerId
        if (pin != null && !allIds.contains(pin)) {
            pinnedPeerId = null
        }

        // Forced-visible ids come before priority ids, duplicates removed.
        val s = (
            (layoutState.secondary as LinkedHashSet<String>).toList() +
            (layoutState.primary as PeerPriorityList).toList()
        ).distinct()

        // A self on stage takes one slot, so with maxParticipants 6 only 5 remote ids fit.
        val limit = if (selfParticipant.stageStatus == StageParticipant.ON_STAGE) {
            config.presetInfo.gridInfo.maxParticipants - 1
        } else {
            config.presetInfo.gridInfo.maxParticipants
        }

        // Listed ids of participants that can be shown.
        val epinned = s
            .filter { it != selfParticipant.id && it in allIds }
            .toSet()

        val activeSpeakers = participants
            .map { it.participantId }
            .toSet()

        // Listed ids that belong to no participant at all.
        val n = s
            .filter { it != selfParticipant.id && it !in allIds && it !in activeSpeakers }
            .toSet()

        // With limit 3, listed [a, b, x], shown participants {a, b, c} and x unknown, the result
        // is [a, b, x], and c is left out.
        val d = mutableListOf<String>()
        d += epinned.take(limit)
        var remaining = limit - d.size

        if (remaining > 0) {
            val added = n.take(remaining)
            d += added
            remaining -= added.size
        }

        // Remaining slots go to shown participants not yet chosen.
        if (remaining > 0) {
            val existing = d.toSet()
            val fillers = allIds
                .filter { it != selfParticipant.id && it !in existing }

            d += fillers.take(remaining)
        }

        return d.take(limit)
    }

    /**
     * Recomputes pageState. With 9 participants and maxParticipants 4 the count is ceil(9 / 4) + 1
     * = 4 pages; with fewer than maxParticipants, or in a webinar, there is 1 page.
     */
    fun updatePagination(page: Int) {
        val participantCount = participants.size
        val isWebinar = meetingType == MeetingType.WEBINAR

        val pageCount = if (participantCount >= config.presetInfo.gridInfo.maxParticipants && !isWebinar) {
            ceil(participants.size.toFloat() / config.presetInfo.gridInfo.maxParticipants).toInt() + 1
        } else {
            1
        }

        // A webinar never has next or previous pages.
        val hasNext = page < pageCount - 1 && !isWebinar
        val hasPrevious = page > 0 && !isWebinar
        val newState = PageState(pageCount, page, hasNext, hasPrevious)

        // pageState is reassigned only when a field changed.
        if (newState != pageState) {
            pageState = newState
        }
    }

    // media3 (RealtimeSfuClient): participant updates from the SFU client's consumers and the
    // local producers. Only remote participants have emitters here; the local one's listeners hear
    // the self controller.
    fun onVideoUpdated(participant: BaseParticipant) {
        // Only remote participants are dispatched.
        if (participant is Participant) dispatchAction(ParticipantEventHandler(participant, 19))
    }

    fun onAudioUpdated(participant: BaseParticipant) {
        if (participant is Participant) dispatchAction(ParticipantEventHandler(participant, 20))
    }

    /** Screen share on (16) while the participant has a screen-share track, else off (1). */
    fun onScreenShareUpdated(participant: BaseParticipant) {
        if (participant is Participant) dispatchAction(ParticipantEventHandler(participant, if (participant.screenShareTrack != null) 16 else 1))
    }

    /** The grid listeners of the participant's tile hear its video flag. */
    val gridController: ParticipantController get() = this

    /**
     * Re-runs the participant tile's grid listener call through withPeer.
     */
    fun refresh(participant: BaseParticipant) = withPeer(participant.participantId, GridListenerCall(participant, 0))

    // --- meeting jobs: the grid's active flag (MuteJob), the mode check
    // (CheckModeCoroutine) and the media room the broadcast job sends through (BroadcastMessageJob) ---
    /** While false the grid receives no peer's media. */
    var gridActive = true
        private set

    /**
     * Turning the grid off stops receiving the media of the peers on the current page; turning it
     * back on refreshes the first page. Setting the flag it already has does nothing.
     */
    suspend fun setGridActive(active: Boolean) {
        // Repeated calls with the same value do nothing.
        if (gridActive == active) return
        gridActive = active
        if (active) {
            refreshGrid(true)
        } else {
            // Deactivates every peer of the current page and does not touch pendingParticipants.
            executeGridTransition(GridTransition(emptySet(), pendingParticipants.map { it.peerId }.toSet()))
        }
    }

    /** Re-applies the grid after a mode change: an active grid refreshes its first page. */
    suspend fun checkMode() {
        // An inactive grid stays untouched until setGridActive turns it back on.
        if (gridActive) refreshGrid(false)
    }

    /** The media room the participants' media comes from (the room node). */
    val mediaSession: Any? get() = mediaState
    // --- end meeting jobs ---
}
