/*
 * Delivers one MeetingEvent to the listener lists held by a MediaHub, on the main thread.
 * MeetingEventLauncher reads three lists from the hub: client emitters, livestream emitters and
 * plugin emitters. It picks the branch for the event's kind, and for each listener fills that
 * listener's reusable payload map with an event name and optional args before handing it to the
 * listener's channel or bridge. Within a branch, every listener of one group is served before the
 * next group, in list order. Leave completion also cancels the children of the hub's primary scope
 * and empties all three lists.
 */
package meeting.events

import app.bridge.ActiveTabMapper
import app.bridge.MeetingEvent
import app.call2.PermissionType
import app.dispatch.CallbackDispatcher
import app.media.MediaHub
import app.events2.ClientEmitter
import app.events2.LivestreamEmitter
import app.events2.MediaStateEvents
import app.events2.PluginEvents
import app.network.models.BorderRadiusTypeSerializer
import app.network.models.BorderWidthTypeSerializer
import app.network.models.UserPresetDesignColors
import errors.ErrorMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import livestream.LivestreamState
import socket.ConnectionState

/**
 * Built for a single event. The hub and the event are fixed at construction, so one instance
 * delivers exactly that event each time invoke runs.
 */
internal class MeetingEventLauncher(
    private val session: MediaHub,
    private val event: MeetingEvent
) {
    /**
     * The whole dispatch runs on Dispatchers.Main and suspends the caller until every listener
     * call in the chosen branch has returned. Nothing here catches exceptions, so a listener that
     * throws ends the remaining loop.
     */
    suspend fun CoroutineScope.invoke() = withContext(Dispatchers.Main) {
        // Casting does not copy: these are the hub's own lists, so the clear() calls on leave
        // completion empty them for every later launcher. A hub holding something other than an
        // ArrayList fails here with ClassCastException before any event is sent.
        val livestreamEmitters =
            session.tertiary as ArrayList<LivestreamEmitter>
        val pluginEmitters =
            session.quaternary as ArrayList<PluginEvents>
        val emitters =
            session.secondary as ArrayList<ClientEmitter>

        /**
         * Each event type is sent to its listeners under its own name and arguments.
         */
        when (event) {
            // Constant branches match the event by equality against MeetingEventKind values. The
            // is branches match by class and smart-cast event, so its fields can be read inside.
            MeetingEventKind.MEETING_INIT_STARTED -> {
                // Each loop walks a toList() copy, so a listener that adds or removes emitters
                // during its callback changes who hears the next event, not this loop.
                emitters.toList().forEach {
                    // payload.target is reused across events. Clearing it first keeps an "args"
                    // entry from an earlier event out of name-only events like this one.
                    it.payload.target.clear()
                    it.payload.target["name"] = "onMeetingInitStarted"
                    it.channel.onEvent(it.payload.argumentMap())
                }
            }

            is MeetingPermissionsChanged -> {
                // Two separate passes: every plugin emitter gets the self permissions before any
                // gets the plugin list, and both come before the client emitters' events.
                pluginEmitters.toList().forEach {
                    it.sendSelfPermissionsUpdate(event.permissions)
                }

                pluginEmitters.toList().forEach {
                    it.sendPluginsUpdates(plugins = event.participants)
                }

                emitters.toList().forEach {
                    // The source's current room name and title are passed back into setMetaInfo
                    // before this emitter's active-tab and init-completed events go out.
                    it.sessionSource.setMetaInfo(
                        it.sessionSource.roomName,
                        it.sessionSource.meetingTitle
                    )
                    it.payload.target.clear()
                    it.payload.target["name"] = "onActiveTabUpdate"
                    // The active tab here is sessionSource.meetingDetails as it stands, not a map
                    // built by ActiveTabMapper as in the ActiveTabChanged branch.
                    it.payload.target["args"] =
                        hashMapOf(
                            "activeTab" to it.sessionSource.meetingDetails
                        )
                    it.channel.onEvent(it.payload.argumentMap())
                    it.payload.target.clear()
                    it.payload.target["name"] = "onMeetingInitCompleted"
                    it.channel.onEvent(it.payload.argumentMap())
                }
            }

            is MeetingInitFailed -> {
                emitters.toList().forEach {
                    it.payload.target.clear()
                    it.payload.target["name"] = "onMeetingInitFailed"
                    // The exception travels as the map ErrorMapper.toMap builds, under the key
                    // "exception"; onMeetingRoomJoinFailed sends the same shape.
                    it.payload.target["args"] =
                        hashMapOf("exception" to ErrorMapper.toMap(event.exception))
                    it.channel.onEvent(it.payload.argumentMap())
                }
            }

            MeetingEventKind.MEETING_ROOM_LEAVE_STARTED -> {
                emitters.toList().forEach {
                    it.payload.target.clear()
                    it.payload.target["name"] = "onMeetingRoomLeaveStarted"
                    it.channel.onEvent(it.payload.argumentMap())
                }
            }

            // Unlike leave completion, ending the meeting only notifies: the lists and the primary
            // scope are left untouched.
            MeetingEventKind.MEETING_ENDED -> {
                emitters.toList().forEach {
                    it.payload.target.clear()
                    it.payload.target["name"] = "onMeetingEnded"
                    it.channel.onEvent(it.payload.argumentMap())
                }
            }

            MeetingEventKind.MEETING_ROOM_LEAVE_COMPLETED -> {
                emitters.toList().forEach {
                    it.payload.target.clear()
                    it.payload.target["name"] = "onMeetingRoomLeaveCompleted"
                    it.channel.onEvent(it.payload.argumentMap())
                }

                // Listeners hear the leave completion before primary's queued events are cancelled
                // and the emitter, livestream and plugin lists are emptied. Reversing this order
                // would mean they never get the call. The scope itself stays, so the events of the
                // next initialize reach the listeners it adds again.
                (session.primary as CoroutineScope).coroutineContext.cancelChildren()
                emitters.clear()
                livestreamEmitters.clear()
                pluginEmitters.clear()
            }

            is ActiveTabChanged -> {
                emitters.toList().forEach {
                    it.payload.target.clear()
                    it.payload.target["name"] = "onActiveTabUpdate"
                    // The tab is converted by ActiveTabMapper.toMap, so listeners receive a map,
                    // not the ActiveTab object.
                    it.payload.target["args"] =
                        hashMapOf(
                            "activeTab" to ActiveTabMapper.toMap(event.activeTab)
                        )
                    it.channel.onEvent(it.payload.argumentMap())
                }
            }

            MeetingEventKind.MEETING_ROOM_JOIN_STARTED -> {
                emitters.toList().forEach {
                    it.payload.target.clear()
                    it.payload.target["name"] = "onMeetingRoomJoinStarted"
                    it.channel.onEvent(it.payload.argumentMap())
                }
            }

            is MeetingRoomJoined -> {
                emitters.toList().forEach {
                    it.payload.target.clear()
                    it.payload.target["name"] = "onMeetingRoomJoinCompleted"
                    it.channel.onEvent(it.payload.argumentMap())
                }
                // A microphone or camera asked for at initialize and refused in the dialog: the
                // self's media-state listeners hear why it joined without it.
                val controller = event.meeting.controller
                // mediaConfig holds what initialize asked for. A flag that is off means no
                // callback even when the permission is missing; for example, audioEnabled true
                // with MICROPHONE not granted dispatches, while audioEnabled false dispatches
                // nothing.
                val asked = controller._metaController.config.mediaConfig
                val permissions = controller._permissionController
                if (asked.audioEnabled && !permissions.isGranted(PermissionType.MICROPHONE))
                    // The type check lets only listeners that implement MediaStateEvents receive
                    // the callback; every other listener passed to the lambda is skipped.
                    controller._selfController.dispatchAction { if (it is MediaStateEvents) CallbackDispatcher(20)(it) }
                if (asked.videoEnabled && !permissions.isGranted(PermissionType.CAMERA))
                    controller._selfController.dispatchAction { if (it is MediaStateEvents) CallbackDispatcher(19)(it) }

                // Plugin emitters receive the self permissions only after the join-completed
                // events and any refusal callbacks.
                pluginEmitters.toList().forEach {
                    it.sendSelfPermissionsUpdate(event.permissions)
                }
            }

            is MeetingRoomJoinFailed -> {
                emitters.toList().forEach {
                    it.payload.target.clear()
                    it.payload.target["name"] = "onMeetingRoomJoinFailed"
                    it.payload.target["args"] =
                        hashMapOf("exception" to ErrorMapper.toMap(event.exception))
                    it.channel.onEvent(it.payload.argumentMap())
                }
            }

            is LivestreamStateChanged -> {
                // Details go out only when the new state is STREAMING or IDLE. For example, a
                // change to STREAMING sends the details and then the state change, while any other
                // new state sends only the state change.
                when (event.newState) {
                    LivestreamState.STREAMING,
                    LivestreamState.IDLE -> {
                        livestreamEmitters.toList().forEach {
                            it.sendLivestreamUpdate(event.details)
                        }
                    }

                    else -> {}
                }
                // Every transition, whatever the new state, produces onLivestreamStateChanged
                // carrying both states converted with toMap().
                livestreamEmitters.toList().forEach {
                    it.payload.target.clear()
                    it.payload.target["name"] = "onLivestreamStateChanged"
                    it.payload.target["args"] =
                        hashMapOf(
                            "oldState" to event.oldState.toMap(),
                            "newState" to event.newState.toMap()
                        )
                    it.channel.onEvent(it.payload.argumentMap())
                }
            }

            is LivestreamError -> {
                // All livestream emitters receive the details before any receives the error. The
                // error event itself carries only the message.
                livestreamEmitters.toList().forEach {
                    it.sendLivestreamUpdate(event.details)
                }
                livestreamEmitters.toList().forEach {
                    it.payload.target.clear()
                    it.payload.target["name"] = "onLivestreamError"
                    it.payload.target["args"] =
                        hashMapOf("message" to event.message)
                    it.channel.onEvent(it.payload.argumentMap())
                }
            }

            is ViewerCountUpdated -> {
                livestreamEmitters.toList().forEach {
                    it.payload.target.clear()
                    it.payload.target["name"] = "onViewerCountUpdated"
                    // The count is passed through unchanged under "count".
                    it.payload.target["args"] =
                        hashMapOf("count" to event.count)
                    it.channel.onEvent(it.payload.argumentMap())
                }
            }

            is MetaUpdated -> {
                pluginEmitters.toList().forEach {
                    val designToken = event.designToken!!
                    // Each part of the design token is sent as its JSON text.
                    val designTokenMap =
                        hashMapOf(
                            "borderRadiusType" to Json.encodeToString(
                                BorderRadiusTypeSerializer,
                                designToken.borderRadius
                            ),
                            "borderWidth" to Json.encodeToString(
                                BorderWidthTypeSerializer,
                                designToken.borderWidth
                            ),
                            "colors" to Json.encodeToString(
                                UserPresetDesignColors.serializer(),
                                designToken.colors
                            )
                        )
                    // meetingId goes out under "roomName" and meetingType under "roomType". The
                    // title and start timestamp may be null in the args.
                    it.payload.target.clear()
                    it.payload.target["name"] = "onMetaUpdate"
                    it.payload.target["args"] =
                        hashMapOf(
                            "roomName" to event.meetingId,
                            "meetingTitle" to event.meetingTitle,
                            "meetingStartedTimestamp" to event.meetingStartedTimestamp,
                            "roomType" to event.meetingType,
                            "designToken" to designTokenMap
                        )
                    // Plugin-facing events go through bridge, whereas client and livestream
                    // emitters in this class use channel.
                    it.bridge.onEvent(it.payload.argumentMap())
                }
            }

            is ScreenShareUpdated -> {
                pluginEmitters.toList().forEach {
                    it.payload.target.clear()
                    it.payload.target["name"] = "onScreenShareUpdate"
                    // Each screen share becomes its own toMap() entry, in list order; an empty
                    // list sends an empty "screenShares" list.
                    it.payload.target["args"] =
                        hashMapOf(
                            "screenShares" to event.screenShares.map { screenShare -> screenShare.toMap() }
                        )
                    it.bridge.onEvent(it.payload.argumentMap())
                }
            }

            is PluginsUpdated -> {
                pluginEmitters.forEach {
                    it.sendPluginsUpdates(plugins = event.plugins)
                }
            }

            is RoomState -> {
                // Emitters do not forward this event.
                emitters.toList().forEach { }
            }

            is SocketStateChanged -> {
                emitters.toList().forEach {
                    it.payload.target.clear()
                    it.payload.target["name"] = "onSocketConnectionUpdate"
                    // The connection state becomes a lowercase word, for example RECONNECTING
                    // becomes "reconnecting". It sits next to the reconnected flag, the attempt
                    // number and the failure flag inside a nested "state" map.
                    it.payload.target["args"] =
                        hashMapOf(
                            "state" to hashMapOf(
                                "socketState" to when (event.newState.state) {
                                    ConnectionState.CONNECTED -> "connected"
                                    ConnectionState.DISCONNECTED -> "disconnected"
                                    ConnectionState.RECONNECTING -> "reconnecting"
                                    ConnectionState.FAILED -> "failed"
                                },
                                "reconnected" to event.newState.reconnected,
                                "reconnectionAttempt" to event.newState.reconnectionAttempt,
                                "isReconnectionFailure" to event.newState.isReconnectionFailure
                            )
                        )
                    it.channel.onEvent(it.payload.argumentMap())
                }
            }
        }
    }
}
