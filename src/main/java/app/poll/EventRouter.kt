/*
 * Routes socket events to one of four feature handlers, chosen by the `kind` value fixed at
 * construction, with `target` cast to the object that handler drives. Kind 0 decodes poll payloads
 * into `PollsController.addOrUpdatePoll`. Kind 1 ends the session or rewrites public-chat
 * permissions on a `SelfController`. Kind 2 marks a waiting-room participant as accepted or
 * rejected. Any other kind updates a `LivestreamController`'s URL, state and viewer count. Each
 * branch casts `target` without checking, so a kind paired with the wrong target type throws
 * `ClassCastException` on the first event.
 */
package app.poll

import app.dispatch.ConsumerDispatcher
import app.events.ListenerNotification
import app.log.BatchLogger
import app.livestream.proto.LiveStreamingEvent
import app.meeting.permissions.UpdatePeersPresetResponse
import app.permissions.PublicChatPermissions
import app.permissions.SelfPermissions
import app.polls.PollEvent
import app.room.RoomPeerCountResponse
import app.self.SelfController
import app.self.SelfEventHandler
import app.self.SelfParticipantState
import app.self.deactivateCoroutine
import app.self.meetingEndedCoroutine
import app.waitingroom.WaitlistController
import app.waitlist.WaitListStatus as WaitlistStatus
import kotlinx.coroutines.launch
import livestream.LivestreamController
import livestream.LivestreamState
import meeting.events.LivestreamError
import meeting.events.ViewerCountUpdated as ViewerCount
import socket.PresetEvent
import socket.SocketEvent
import socket.SocketListener

/**
 * Handles incoming socket events. [kind] selects the handler:
 * 0 polls, 1 self, 2 waitlist, anything else livestream.
 */
class EventRouter(
    private val kind: Int,
    private val target: Any,
) : SocketListener {

    override fun onEvent(
        message: String,
        eventCode: Int,
        data: ByteArray?,
    ) {
        when (kind) {

            0 -> {
                // A null payload logs a warning and returns from `onEvent` itself, so the event
                // code is never examined.
                data ?: run {
                    BatchLogger.warnWithContext(
                        "PollsSocketServiceController::socketEvent $eventCode::received payload is null",
                        null,
                    )
                    return
                }
                // Only create and update codes are decoded; any other code with a payload is
                // dropped without a log entry.
                val isPollEvent = eventCode == MethodChannel.CREATE_POLL.code ||
                    eventCode == MethodChannel.UPDATE_POLL.code
                if (isPollEvent) {
                    BatchLogger.infoWithContext("DorraDorPolls::onEvent::event $eventCode", null)
                    // A decoded event without a poll does nothing; otherwise the poll is stored
                    // with `emitEvents` true so listeners hear of it right away.
                    PollEvent.ADAPTER.decode(data).poll?.let { pollProto ->
                        (target as PollsController).addOrUpdatePoll(PollsController.toPoll(pollProto), true)
                    }
                }
            }

            1 -> {
                val selfController = target as SelfController
                // The scope and peer state are read once, up front, and shared by every event code
                // below.
                val scope = selfController.coroutineScope
                val syncState = selfController.selfPeerState
                when (eventCode) {

                    SocketEvent.KICK.code() -> {
                        BatchLogger.infoWithContext(
                            "SelfController::handleSocketServiceEvent::self kicked",
                            mapOf("id" to syncState.participantId),
                        )
                        // The deactivation runs as a coroutine on the controller's own scope, so
                        // `onEvent` returns without waiting for it.
                        scope.launch { deactivateCoroutine(selfController) }
                    }

                    SocketEvent.KICK_ALL.code() -> {
                        BatchLogger.infoWithContext(
                            "SelfController::handleSocketServiceEvent::KICK ALL,meeting ended",
                            null,
                        )
                        scope.launch { meetingEndedCoroutine(selfController) }
                    }

                    PresetEvent.UPDATE_USER_PRESET.code() -> {
                        BatchLogger.infoWithContext(
                            "SelfController::handleSocketServiceEvent::preset updated",
                            null,
                        )
                        // Without a payload the preset update is only logged; permissions stay as
                        // they were.
                        if (data != null) {
                            val response = UpdatePeersPresetResponse.ADAPTER.decode(data)
                            // Each preset in the response is checked; only those whose `userIds`
                            // equal the local `userId` change anything, so presets for other peers
                            // are skipped.
                            response.presets.map { preset ->
                                if (preset.userIds == syncState.userId) {
                                    BatchLogger.infoWithContext(
                                        "SelfController::handleSocketServiceEvent::preset update for self",
                                        null,
                                    )
                                    preset.patch?.let { patch ->
                                        BatchLogger.infoWithContext(
                                            "SelfController::handleSocketServiceEvent::chat patch:: $patch",
                                            null,
                                        )
                                        // The update needs `patch`, `chat` and `publicChat` all
                                        // present; if any is null the update is logged and
                                        // skipped. Each flag missing from the patch becomes false,
                                        // so canSend=true with text and files absent gives
                                        // canSend=true, text=false, files=false.
                                        patch.chat?.let { chatPatch ->
                                            chatPatch.publicChat?.let { chat ->
                                                val updated = PublicChatPermissions(
                                                    canSend = chat.canSend ?: false,
                                                    text = chat.text ?: false,
                                                    files = chat.files ?: false,
                                                )
                                                // The whole `SelfPermissions` value is rebuilt and
                                                // assigned in one step, copying every other field
                                                // from the current value, so only `publicChat`
                                                // changes.
                                                syncState.selfPermission = SelfPermissions(
                                                    miscellaneous = syncState.selfPermission.miscellaneous,
                                                    host = syncState.selfPermission.host,
                                                    plugins = syncState.selfPermission.plugins,
                                                    polls = syncState.selfPermission.polls,
                                                    media = syncState.selfPermission.media,
                                                    publicChat = updated,
                                                    privateChat = syncState.selfPermission.privateChat,
                                                    livestream = syncState.selfPermission.livestream,
                                                    userConfig = syncState.selfPermission.userConfig,
                                                )
                                                // The event is emitted only after the new
                                                // permissions are assigned, so handlers read the
                                                // updated value.
                                                selfController.emitEvent(
                                                    SelfEventHandler(selfController, 4)
                                                )
                                            } ?: BatchLogger.infoWithContext(
                                                "SelfController::handleSocketServiceEvent::something is null for public chat patch",
                                                null,
                                            )
                                        } ?: BatchLogger.infoWithContext(
                                            "SelfController::handleSocketServiceEvent::something is null for public chat patch",
                                            null,
                                        )
                                    } ?: BatchLogger.infoWithContext(
                                        "SelfController::handleSocketServiceEvent::null patch update for self",
                                        null,
                                    )
                                }
                            }
                        } else {
                            BatchLogger.infoWithContext(
                                "SelfController::handleSocketServiceEvent::null payload for preset update",
                                null,
                            )
                        }
                    }

                    else -> {}
                }
            }

            2 -> {
                // For the waitlist, the target's `context` holds a nested dispatcher whose
                // `context`, `eventSink` and `hostCtx` supply the participant state, the notifier
                // and the waitlist controller.
                val ctx = target as ConsumerDispatcher
                when (eventCode) {

                    // When the nested dispatcher is null, an accept or reject event does nothing
                    // and logs nothing.
                    SocketEvent.WAITING_ROOM_REQUEST_ACCEPTED.code() -> {
                        (ctx.context as ConsumerDispatcher?)?.let { registry ->
                            BatchLogger.infoWithContext(
                                "WaitlistController::onWaitingRequestAccepted::",
                                null,
                            )
                            val participant = registry.context as SelfParticipantState
                            // The status is set before any notification fires, so listeners
                            // already see `ACCEPTED` when they run.
                            participant.status = WaitlistStatus.ACCEPTED
                            val sink = registry.eventSink as ConsumerDispatcher
                            // An accept sends two notifications in this order; a reject sends only
                            // one.
                            sink.emitEvent(ListenerNotification(9))
                            sink.emitEvent(ListenerNotification(10))
                            (registry.hostCtx as WaitlistController).eventsHub.push(registry)
                        }
                    }

                    SocketEvent.WAITING_ROOM_REQUEST_REJECTED.code() -> {
                        (ctx.context as ConsumerDispatcher?)?.let { registry ->
                            BatchLogger.infoWithContext(
                                "WaitlistController::onWaitingRequestRejected::",
                                null,
                            )
                            val participant = registry.context as SelfParticipantState
                            // Rejection follows the same order as acceptance: status first, then
                            // the notification, then the push to the waitlist controller's
                            // `eventsHub`.
                            participant.status = WaitlistStatus.REJECTED
                            (registry.eventSink as ConsumerDispatcher).emitEvent(ListenerNotification(11))
                            (registry.hostCtx as WaitlistController).eventsHub.push(registry)
                        }
                    }

                    else -> {}
                }
            }

            else -> { // DorraDorLivestream
                val service = target as LivestreamController
                // The event controller is fetched before the payload check, but it is only used by
                // the error and viewer-count cases.
                val eventController = service.eventController

                // This null check comes before the `when`, so even a stop event without a payload
                // is ignored and the state is left unchanged.
                if (data == null) {
                    BatchLogger.warnWithContext(
                        "DorraDorLivestream::socketEvent $eventCode::received payload is null",
                        null,
                    )
                    return
                }
                when (eventCode) {
                    SocketEvent.STARTED.code() -> {
                        BatchLogger.infoWithContext(
                            "DorraDorLivestream::onEvent::Started",
                            null,
                        )
                        // The playback URL is stored before the state changes, so anything that
                        // reacts to `STREAMING` can already read it.
                        val response = LiveStreamingEvent.Companion.ADAPTER.decode(data)
                        service.playbackUrl = response.playbackUrl
                        service.setState(LivestreamState.STREAMING)
                    }

                    SocketEvent.STOPPED.code() -> {
                        BatchLogger.infoWithContext(
                            "DorraDorLivestream::onEvent::Stopped",
                            null,
                        )
                        // Stopping clears the URL first and then sets `IDLE`, so an idle service
                        // never reports an old URL.
                        service.playbackUrl = null
                        service.setState(LivestreamState.IDLE)
                    }

                    SocketEvent.ERRORED.code() -> {
                        BatchLogger.infoWithContext(
                            "DorraDorLivestream::onEvent::Errored",
                            null,
                        )
                        // If the error payload cannot be decoded, a fixed message is used, so the
                        // error is still dispatched.
                        val errMessage = try {
                            LiveStreamingEvent.Companion.ADAPTER.decode(data).errMessage
                        } catch (e: Exception) {
                            "Livestream error"
                        }
                        // The service is reset to idle before dispatching, so `snapshot()` in the
                        // error details shows the stopped state with a null URL.
                        service.playbackUrl = null
                        service.setState(LivestreamState.IDLE)
                        eventController.dispatch(
                            LivestreamError(
                                message = errMessage,
                                details = service.snapshot(),
                            )
                        )
                    }

                    SocketEvent.ROOM_PEER_COUNT.code() -> {
                        BatchLogger.infoWithContext(
                            "DorraDorLivestream::onEvent::Room_Peer_Count",
                            null,
                        )
                        // The count is stored on the service before the event goes out, so
                        // handlers that read `viewerCount` get the same number the event carries.
                        val count = RoomPeerCountResponse.Companion.ADAPTER.decode(data).count.toInt()
                        service.viewerCount = count
                        eventController.dispatch(
                            ViewerCount(
                                count = count,
                            )
                        )
                    }

                    else -> {}
                }
            }
        }
    }
}
