/*
 * Tracks the local participant's stage status and sends stage requests (request, cancel, grant,
 * deny, join, leave, kick) over the socket service. Every change to the participant's own status
 * goes through updateState. It writes selfPeerState.stageStatus and, when its flags ask for it,
 * dispatches a StageEventDispatcher, sends a StageEventListener to the self controller and resets
 * the participant controller. Host-only actions check hostControls.canManageStage before sending
 * anything. join and leave take separate paths for WEBINAR and LIVESTREAM meetings. Failures of
 * socket sends are caught and logged rather than rethrown.
 */
package app.stage

import app.events.ConsumerDispatcher
import app.callbacks.StateCallback
import app.websocket.WebSocketJoinRoomModel
import app.result.SafeList
import app.log.BatchLogger
import app.bridge.loadPageState
import app.bridge.logBridgeMessage
import app.call2.JoinRoomContinuation
import app.call2.MediaRoomController
import app.call2.PermissionStatus
import app.room.Peer
import app.room.RoomPeersInfoResponse
import app.livestream.proto.StageRequest
import app.livestream.proto.DenyStageRequest
import app.livestream.proto.GrantStageRequest
import app.livestream.proto.LeaveStageRequest
import buffer.ByteString
import app.spotlight.StageEventHandler
import app.platform.CommonMediaUtils
import app.media.BaseTrack
import app.participant.ParticipantController
import app.participant.Participant
import app.self.SelfController
import app.self.SelfParticipantState
import app.self.RequestSelfStateCoroutine
import app.self.RequestMeetingStateCoroutine
import app.self.RequestMediaStateCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import socket.SocketEvent
import socket.SocketService
import meeting.events.MeetingEventListener
import main.dispatch.CoroutineContextProvider
import app.meeting.MeetingType

/**
 * Dispatches its own stage events through dispatchAction and, as a MeetingEventListener, receives
 * room-joined notifications.
 */
class StageController(
  val scope: CoroutineContextProvider,
  val socket: SocketService,
  val participantController: ParticipantController,
  val selfController: SelfController,
  val media: CommonMediaUtils,
  val internalEventsEmitter: ConsumerDispatcher,
  val meetingType: MeetingType,
  val peerEvents: MediaRoomController
) : ConsumerDispatcher(24), MeetingEventListener {

  val self: SelfParticipantState = selfController.selfPeerState

  /**
   * Filled only by setStagePeers, with Participant objects resolved from stage requests.
   */
  val stagePeers = SafeList<Participant>(0)

  /**
   * Built with this controller and exposed as socketHandler.
   */
  val eventsJob = StageEventHandler(scope, this, 1)

  fun logMessage(tag: String, message: String) {
    logBridgeMessage(tag, message)
  }

  /**
   * If stage access is already ALLOWED, no request is sent and the status jumps straight to
   * ACCEPTED_TO_JOIN_STAGE. Otherwise an empty-payload request is sent, and the status becomes
   * REQUESTED_TO_JOIN_STAGE only if the send returns without throwing.
   */
  suspend fun requestAccess() {
    BatchLogger.infoWithContext("StageController.requestAccess", null)
    val permissions = selfController.selfPeerState.selfPermission
    if (permissions.miscellaneous.stageAccess == PermissionStatus.ALLOWED) {
      updateState(StageParticipant.ACCEPTED_TO_JOIN_STAGE)
    } else {
      try {
        socket.send(SocketEvent.REQUEST_STAGE_ACCESS.code, ByteArray(0), null)

        updateState(
          StageParticipant.REQUESTED_TO_JOIN_STAGE
        )
      } catch (e: Exception) {
        BatchLogger.errorWithException(
          "StageController.requestAccess::socket request failed", e
        )
        return
      }
    }
  }

  override fun onRoomJoined(model: WebSocketJoinRoomModel) {
    BatchLogger.infoWithContext("StageController.onRoomJoined", null)
    // Flags 4 leave bit 2 clear, so the status from the join model is written and its events are
    // emitted even when it equals the current status.
    updateState(
      StageParticipant.fromStageStatus(model.stageStatus),
      4
    )

    if (selfController.selfPeerState.selfPermission.hostControls.canManageStage) {
      // Only stage managers get here; runBlocking holds the calling thread until
      // RoomJoinedCoroutine finishes on scope.dispatcher.
      runBlocking(scope.dispatcher, RoomJoinedCoroutine(this, null))
    }
  }

  /**
   * These listener hooks do nothing in this controller.
   */
  fun onRoomConnected() = Unit

  fun onRoomStateChanged() = Unit

  fun onPeerJoined() = Unit
  fun onPeerLeft() = Unit
  fun onMediaChanged() = Unit
  fun onStageStarted() = Unit
  fun onStageStopped() = Unit

  companion object {
    @JvmStatic
    suspend fun awaitPageState(controllerStage: StageController) {
      val participantController = controllerStage.participantController
      if (participantController.pageState.page == 0) {
        participantController.loadPageState()
      }
    }
  }

  suspend fun cancelRequestAccess() {
    BatchLogger.infoWithContext("StageController.cancelRequestAccess::", null)

    try {
      socket.send(SocketEvent.CANCEL_STAGE_REQUEST.code, ByteArray(0), null)
      // Reached only after the send succeeds, so a failed cancel leaves the status unchanged.
      updateState(StageParticipant.OFF_STAGE)
    } catch (e: Exception) {
      BatchLogger.errorWithException(
        "StageController.cancelRequestAccess::socket request failed", e
      )
    }
  }

  suspend fun denyAccess(peers: List<StageRequest>) {
    BatchLogger.infoWithContext("StageController.denyAccess", null)
    if (selfController.selfPeerState.selfPermission.hostControls.canManageStage) {
      // An empty list sends nothing and logs nothing; the same rule holds in grantAccess and kick.
      if (peers.isNotEmpty()) {
        try {
          val bytes = DenyStageRequest(peers, ByteString.EMPTY).encode()
          socket.send(SocketEvent.DENY_STAGE_REQUEST.code, bytes, null)
        } catch (e: Exception) {
          BatchLogger.errorWithException(
            "StageController.denyAccess::socket request failed", e
          )
        }
      }
    } else {
      BatchLogger.errorWithContext("StageController.unauthorized_rejectRequest", null)
    }
  }

  /**
   * Returns an empty list when the response is null or cannot be decoded. An exception thrown by
   * socket.request itself propagates to the caller, and join catches it.
   */
  suspend fun getStagePeers(): List<Peer> {
    val data = socket.request(
      SocketEvent.GET_ROOM_PEERS_INFO.code, ByteArray(0)
    ) as ByteArray?
    return if (data == null) {
      BatchLogger.warnWithContext("StageController.getStagePeers::socket response is null", null)
      emptyList()
    } else {
      try {
        RoomPeersInfoResponse.ADAPTER.decode(data).peers
      } catch (e: Exception) {
        BatchLogger.warnWithContext(
          "StageController.getStagePeers::decode RoomPeersInfoResponse failed",
          null
        )
        emptyList()
      }
    }
  }

  suspend fun grantAccess(peers: List<StageRequest>) {
    BatchLogger.infoWithContext("StageController.grantAccess", null)
    if (selfController.selfPeerState.selfPermission.hostControls.canManageStage) {
      if (peers.isNotEmpty()) {
        try {
          val bytes = GrantStageRequest(peers, ByteString.EMPTY).encode()
          socket.send(SocketEvent.GRANT_STAGE_REQUEST.code, bytes, null)
        } catch (e: Exception) {
          BatchLogger.errorWithException(
            "StageController.grantAccess::socket request failed", e
          )
        }
      }
    } else {
      BatchLogger.errorWithContext("DorraDorStage::unauthorized_acceptRequest", null)
    }
  }

  suspend fun join() {
    BatchLogger.infoWithContext("StageController.join", null)
    if (selfController.selfPeerState.stageStatus == StageParticipant.ON_STAGE) {
      BatchLogger.warnWithContext("StageController.join::self already ON_STAGE", null)
    } else {
      try {
        socket.send(SocketEvent.JOIN_STAGE.code, ByteArray(0), null)
        // Uses the default flags 6, so the status is written and events fire only if it was not
        // already ON_STAGE. The design-size event then goes to the internal emitter.
        if (meetingType == MeetingType.WEBINAR) {
          updateState(StageParticipant.ON_STAGE)
          internalEventsEmitter.emitEvent(
            UserPresetDesignSize(3)
          )
        } else if (meetingType == MeetingType.LIVESTREAM) {
          selfController.joinSocketRoomExt()
          // previousState is read after joinSocketRoomExt. updateState with flags 2 writes
          // ON_STAGE only if it changed and emits nothing, so the events wait until
          // JoinRoomContinuation has completed. Example: OFF_STAGE then ON_STAGE gives
          // previousState != newState, and the events are dispatched below.
          val previousState = selfController.selfPeerState.stageStatus
          updateState(
            StageParticipant.ON_STAGE, 2
          )
          withContext(
            peerEvents.contextProvider.dispatcher,
            JoinRoomContinuation(peerEvents, null)
          )
          val newState = selfController.selfPeerState.stageStatus
          if (previousState != newState) {
            dispatchAction(
              StageEventDispatcher(
                previousState, newState, 2
              )
            )
            selfController.dispatchAction(
              StageEventListener(
                this, 4
              )
            )
            participantController.resetState()
          }
          // The peer list is refreshed even when the status did not change.
          val peers = getStagePeers()
          participantController.onPeersUpdated(peers)
        }
      } catch (e: Exception) {
        BatchLogger.errorWithException(
          "StageController.join::socket request failed", e
        )
      }
    }
  }

  /**
   * Takes user id strings and applies the same permission and non-empty checks as grantAccess, but
   * a missing permission is logged as a warning.
   */
  suspend fun kick(peers: List<String>) {
    val permissions = selfController.selfPeerState.selfPermission

    if (permissions.hostControls.canManageStage) {
      if (peers.isNotEmpty()) {
        try {
          val data = LeaveStageRequest(peers).encode()
          socket.send(SocketEvent.LEAVE_STAGE.code, data, null)
        } catch (e: Exception) {
          BatchLogger.errorWithException(
            "StageController.kick::socket request failed", e
          )
        }
      }
    } else {
      BatchLogger.warnWithContext(
        "StageController.kick::self not allowed to kick a participant", null
      )
    }
  }

  suspend fun leave() {
    BatchLogger.infoWithContext("StageController.leave::", null)
    val currentState = selfController.selfPeerState.stageStatus
    // Leaving is allowed only from ON_STAGE or ACCEPTED_TO_JOIN_STAGE; any other status is just
    // logged.
    if (currentState != StageParticipant.ON_STAGE &&
      currentState != StageParticipant.ACCEPTED_TO_JOIN_STAGE
    ) {
      BatchLogger.warnWithContext("StageController.leave::self is currently $currentState", null)
    } else {
      // Encoding runs before the try, so only the send and the steps after it are covered by the
      // catch.
      val data = LeaveStageRequest(listOf(selfController.selfPeerState.userId)).encode()
      try {
        socket.send(SocketEvent.LEAVE_STAGE.code, data, null)

        if (meetingType == MeetingType.WEBINAR) {
          BatchLogger.infoWithContext("StageController.leave::webinar_stage", null)
          // Media is stopped before the status changes, and the default flags then emit events
          // only if the status differs.
          stopMedia()
          updateState(StageParticipant.OFF_STAGE)
        } else {
          // For any other meeting type the leave request is still sent, but the status is left
          // unchanged.
          if (meetingType != MeetingType.LIVESTREAM) {
            return
          }
          BatchLogger.infoWithContext("StageController.leave::livestream_stage", null)
          val previousState = selfController.selfPeerState.stageStatus
          // Follows the same pattern as join: write quietly with flags 2, notify the media room
          // with "stageLeft", then emit events only if the status actually changed.
          updateState(StageParticipant.OFF_STAGE, 2)
          peerEvents.processPeerEvent("stageLeft")
          val newState = selfController.selfPeerState.stageStatus
          if (previousState != newState) {
            dispatchAction(
              StageEventDispatcher(
                previousState, newState, 3
              )
            )
            selfController.dispatchAction(
              StageEventListener(
                this, 0
              )
            )
            participantController.resetState()
          }
        }
      } catch (e: Exception) {
        BatchLogger.errorWithException(
          "StageController.leave::socket request failed", e
        )
      }
    }
  }

  // Without bit 2 in flags the state is written even if unchanged; bit 4 emits the change events.
  fun updateState(
    newState: StageParticipant,
    flags: Int = 6
  ) {
    // Examples: flags 6 gives forceEmit false and shouldEmit true, so the status is written and
    // emitted only on change. Flags 4 writes and emits even without a change. Flags 2 writes only
    // on change and never emits.
    val forceEmit = (flags and 2) == 0
    val shouldEmit = (flags and 4) != 0


    val selfState = selfController.selfPeerState

    val oldState = selfState.stageStatus
    if (oldState != newState || forceEmit) {
      selfState.stageStatus = newState

      if (shouldEmit) {
        dispatchAction(
          StageEventDispatcher(
            oldState, newState, 1
          )
        )
        selfController.dispatchAction(
          StageEventListener(this, 3)
        )

        // The participant reset happens only in the emitting branch, after both dispatches.
        participantController.resetState()
      }
    }
  }

  /**
   * Launches three state-request coroutines on the self state's coroutineScope without waiting for
   * them, then deactivates the audio and video tracks if they exist. The two log lines are written
   * whether or not a track was present.
   */
  fun stopMedia() {
    selfController.selfPeerState.apply {
      coroutineScope.launch(
        block = RequestSelfStateCoroutine(this, StateCallback(28), null)
      )
      coroutineScope.launch(
        block = RequestMeetingStateCoroutine(this, StateCallback(29), null)
      )
      coroutineScope.launch(block = RequestMediaStateCoroutine(this, null))
    }

    media.audioTrack?.let { (it as BaseTrack).setActive(false) }
    BatchLogger.infoWithContext(
      "DorraDorCommonMediaUtils | audio stopped", null
    )

    media.videoTrack?.let { (it as BaseTrack).setActive(false) }
    BatchLogger.infoWithContext(
      "DorraDorCommonMediaUtils | video stopped", null
    )
  }

  /**
   * Clears the list, then adds, in request order, the first participant whose id matches each
   * request's peerId. Requests with no matching participant are skipped, and repeated peerIds add
   * the same participant more than once.
   */
  fun setStagePeers(peers: List<StageRequest>) {
    stagePeers.clear()
    for (peer in peers) {
      val participant = participantController.participants.find { it.id == peer.peerId }
      participant?.let { stagePeers.add(it) }
    }
  }

  /** The socket the stage talks over, under the name MeetingController reads. */
  val socketService: SocketService get() = socket

  /** The listener MeetingController subscribes to the stage's socket events. */
  val socketHandler: StageEventHandler get() = eventsJob
}
