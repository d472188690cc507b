/*
 * Turns one stage socket event, given as an integer id with an optional protobuf payload, into
 * stage state changes and listener callbacks on the stage controller. A peer stage status update
 * is decoded and mapped to a StageStatus. It is then handled either as a change to the local peer
 * (state, stage init, refresh or teardown, and local events) or as a change to a remote peer
 * (updated through UpdatePeerStageStatusCoroutine, followed by peer and stage events). A stage
 * request list replaces the controller's stage peers, and a grant or deny moves the local peer to
 * accepted or off stage. Several controller calls are wrapped in runBlocking, so each finishes
 * before the notifications after it are sent; unknown event ids are ignored.
 */
package app.stage

import app.call2.PermissionStatus
import app.livestream.proto.GetStageRequestsResponse
import app.log.BatchLogger
import app.meeting.MeetingType
import app.participant.UpdatePeerStageStatusCoroutine
import app.room.PeerStatusUpdate
import app.room.StageType
import app.stage.StageStatus.ACCEPTED_TO_JOIN_STAGE
import app.stage.StageStatus.OFF_STAGE
import app.stage.StageStatus.ON_STAGE
import app.stage.StageStatus.REQUESTED_TO_JOIN_STAGE
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import socket.SocketEvent

// Handles a stage-related socket event (peer stage status, stage requests, grant/deny) for [controller].
internal class StageSocketEventCoroutine(
    private val controller: StageController,
    private val eventType: Int,
    private val payload: ByteArray?,
) : suspend (CoroutineScope) -> Unit {

    /**
     * The instance is itself a suspend function of a scope, so callers run it as a coroutine body;
     * the scope argument is not read, and all inputs come from the constructor.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val participantController = controller.participantController
        val selfController = controller.selfController

        when (eventType) {
            SocketEvent.PEER_STAGE_STATUS_UPDATE.id -> {
                BatchLogger.infoWithContext(
                    "StageController.handleStageSocketEvent::peer stage status update", null
                )

                // A missing payload ends handling after a warning, with no state change.
                if (payload == null) {
                    BatchLogger.warnWithContext(
                        "StageController.handleStageSocketEvent::peer stage status update::payload is null",
                        null
                    )
                    return
                }

                // A decode failure is logged with its exception, and the event is dropped rather
                // than rethrown.
                val decodedPayload = try {
                    PeerStatusUpdate.ADAPTER.decode(payload)
                } catch (e: Exception) {
                    BatchLogger.warnWithException(
                        "StageController.handle PEER_STAGE_STATUS_UPDATE " +
                                "socket event::failed to decode PeerStatusUpdate",
                        e
                    )
                    return
                }

                val participantStageType = decodedPayload.stageType
                val participantId = decodedPayload.peerId
                // A payload without a stage type is dropped entirely, unlike unknown types, which
                // fall to OFF_STAGE below.
                if (participantStageType == null) {
                    BatchLogger.warnWithContext(
                        "StageController.handle PEER_STAGE_STATUS_UPDATE " +
                                "socket event::stage status received is null",
                        null
                    )
                    return
                }

                // Example: STAGE_TYPE_APPROVED_STAGE becomes ACCEPTED_TO_JOIN_STAGE, and any other
                // non-null value not listed here becomes OFF_STAGE.
                val participantStageStatus = when (participantStageType) {
                    StageType.STAGE_TYPE_ON_STAGE -> ON_STAGE
                    StageType.STAGE_TYPE_APPROVED_STAGE -> ACCEPTED_TO_JOIN_STAGE
                    StageType.STAGE_TYPE_REQUESTED_STAGE -> REQUESTED_TO_JOIN_STAGE
                    else -> OFF_STAGE
                }

                // The local state is read once here, but the livestream branch reads its
                // stageStatus again after updating it.
                val selfPeerState = selfController.selfPeerState

                // A matching id routes the event to the local-peer branch, and every other id is
                // treated as a remote participant.
                if (participantId == selfPeerState.id) {

                    val meetingType = controller.meetingType
                    val stageStatus = selfPeerState.stageStatus
                    // statusMatches is taken before any updateState call, so it compares against
                    // the local status as it was when the event arrived; a repeated event for the
                    // same status therefore skips the media stop and the callbacks.
                    val statusMatches = stageStatus == participantStageStatus
                    // Only webinars copy the reported status into local state here; for
                    // livestreams, local state changes only in the off-stage branch below.
                    if (meetingType == MeetingType.WEBINAR) {
                        controller.updateState(
                            newState = participantStageStatus,
                        )
                    }

                    when {
                        participantStageStatus == ON_STAGE -> {
                            // initStage runs whenever the local peer is reported on stage, even if
                            // it already was.
                            runBlocking { controller.initStage() }
                        }

                        // Requested or accepted statuses for the local peer only update webinar
                        // state and trigger nothing else.
                        participantStageStatus == OFF_STAGE -> {
                            if (meetingType == MeetingType.WEBINAR) {
                                // Example: a local peer that is ON_STAGE and receives OFF_STAGE
                                // stops media, refreshes the stage and fires onLocalLeftStage; a
                                // second OFF_STAGE event only refreshes.
                                if (!statusMatches) controller.stopMedia()
                                runBlocking { controller.refreshStage() }
                                if (!statusMatches) {
                                    controller.notifyListeners(
                                        dispatching = {
                                            onStageEvent { onLocalLeftStage() }
                                        }
                                    )
                                }
                            } else if (meetingType == MeetingType.LIVESTREAM) {
                                if (!statusMatches) {
                                    // The old status is captured before updateState, so the change
                                    // can still be reported after the stage session is left.
                                    val oldStageStatus = stageStatus
                                    controller.updateState(
                                        newState = OFF_STAGE,
                                        flags = 2,
                                    )
                                    runBlocking { controller.leaveStageSession() }

                                    val newStageStatus = selfPeerState.stageStatus
                                    // Stage and self events fire only if updateState and
                                    // leaveStageSession together changed the stored status.
                                    if (oldStageStatus != newStageStatus) {
                                        controller.notifyListeners(
                                            dispatching = {
                                                onStageEvent {
                                                    onStageStatusUpdated(oldStageStatus, newStageStatus)
                                                }
                                            }
                                        )
                                        selfController.notifySelfListeners(
                                            dispatching = {
                                                onSelfEvent {
                                                    onStageStatusUpdated(
                                                        controller.selfController.selfPeerState.stageStatus
                                                    )
                                                }
                                            }
                                        )
                                        // The reset follows both notifications, so listeners see
                                        // the status change before participant state is reset.
                                        participantController.resetState()
                                    }
                                    // onRemovedFromStage fires whenever the status did not already
                                    // match, even if the stored status ended up unchanged.
                                    controller.notifyListeners(
                                        dispatching = {
                                            onStageEvent { onRemovedFromStage() }
                                        }
                                    )
                                }
                            }
                        }
                    }

                } else {
                    // The remote update runs in the participant controller's coroutine context and
                    // blocks until it returns; a null result skips all remaining handling for this
                    // event.
                    val participant = runBlocking(
                        participantController.scope.coroutineContext,
                        UpdatePeerStageStatusCoroutine(
                            participantController = participantController,
                            stageStatus = participantStageStatus,
                            peerId = participantId,
                        )
                    )

                    if (participant != null) {
                        // oldStageStatus comes from the update result, so it holds the peer's
                        // status from before this event.
                        val oldStageStatus = participant.oldStageStatus

                        // update participant listeners
                        controller.notifyListeners(
                            dispatching = {
                                onPeerEvent {
                                    onPeerStageStatusUpdate(
                                        participant, oldStageStatus, participantStageStatus
                                    )
                                }
                            }
                        )

                        when (participantStageStatus) {
                            OFF_STAGE -> {
                                // The stage is shut down only when a peer leaves from ON_STAGE; a
                                // peer dropping a request or an approval leaves the stage running.
                                if (oldStageStatus == ON_STAGE) {
                                    runBlocking { controller.shutdownStage() }
                                }
                            }

                            ON_STAGE -> {
                                // recoverStage runs for every remote on-stage report, in an empty
                                // context rather than in the participant scope.
                                runBlocking(EmptyCoroutineContext) { controller.recoverStage() }
                            }

                            REQUESTED_TO_JOIN_STAGE -> {
                                // A join request is raised only when the peer moves from
                                // OFF_STAGE, and only to a local peer allowed to handle requests;
                                // for example, a move from ACCEPTED_TO_JOIN_STAGE to
                                // REQUESTED_TO_JOIN_STAGE raises nothing.
                                if (oldStageStatus == OFF_STAGE) {
                                    if (selfPeerState.selfPermission.hostControls.canHandleRequestToJoinStage) {
                                        controller.notifyListeners(
                                            dispatching = {
                                                onStageEvent { onRequestToJoinStage(participant) }
                                            }
                                        )
                                    }
                                }
                            }

                            else -> Unit
                        }
                    }
                }
            }

            SocketEvent.GET_STAGE_REQUESTS.id -> {
                val selfPeerState = controller.selfController.selfPeerState
                // Peers without permission to handle requests ignore this event, and their stage
                // peer list stays as it was.
                if (selfPeerState.selfPermission.hostControls.canHandleRequestToJoinStage) {
                    BatchLogger.infoWithContext(
                        "StageController.handleStageSocketEvent::stage requests updated", null
                    )
                    // A missing or undecodable payload is replaced by a default
                    // GetStageRequestsResponse, so the stage peers are still set and listeners are
                    // still notified.
                    val requests = if (payload != null) {
                        try {
                            GetStageRequestsResponse.ADAPTER
                                .decode(payload)
                        } catch (e: Exception) {
                            BatchLogger.warnWithContext(
                                "StageController.handle GET_STAGE_REQUESTS socket " +
                                        "event::failed to decode GetStageRequestsResponse",
                                null
                            )
                            GetStageRequestsResponse()
                        }
                    } else {
                        GetStageRequestsResponse()
                    }
                    // The stage peers are set before the callback, so onStagePeersUpdated sees the
                    // new list.
                    controller.setStagePeers(requests.requests)
                    controller.notifyListeners(
                        dispatching = {
                            onStageEvent { onStagePeersUpdated() }
                        }
                    )
                }
            }

            SocketEvent.GRANT_STAGE_REQUEST.id -> {
                val selfPeerState = controller.selfController.selfPeerState
                val permission = selfPeerState.selfPermission
                // A grant is acted on only when stage access is not already ALLOWED; peers with
                // direct stage access ignore it.
                if (permission.miscellaneous.stageAccess != PermissionStatus.ALLOWED) {
                    controller.updateState(
                        newState = ACCEPTED_TO_JOIN_STAGE,
                    )
                    controller.notifyListeners(
                        dispatching = {
                            onStageEvent { onJoinStageAccepted() }
                        }
                    )
                }
            }

            SocketEvent.DENY_STAGE_REQUEST.id -> {
                val selfPeerState = controller.selfController.selfPeerState
                val permission = selfPeerState.selfPermission
                // A deny is gated the same way as a grant: it moves the local peer to OFF_STAGE
                // and fires onJoinStageRejected only when stage access is not ALLOWED.
                if (permission.miscellaneous.stageAccess != PermissionStatus.ALLOWED) {
                    controller.updateState(
                        newState = OFF_STAGE,
                    )
                    controller.notifyListeners(
                        dispatching = {
                            onStageEvent { onJoinStageRejected() }
                        }
                    )
                }
            }

            else -> return
        }
    }
}
