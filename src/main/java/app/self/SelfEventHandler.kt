/*
 * Maps an integer event kind to one self-participant callback, so one function object can be
 * queued and later run with its argument. Kinds 0 and 4 fill the event payload's target map with a
 * name and an args map, then pass the payload's argument map to the bridge. Kinds 2 and 6 send the
 * self peer state. Kinds 1, 3 and 7, and any other value, call Timing methods with that state.
 * Kind 5 launches a coroutine.
 */
package app.self

import app.call2.CameraDevice2 as CameraDevice
import app.call2.CameraFacing
import app.call2.CameraLens
import app.events2.MediaStateEvents
import app.participant.Timing
import kotlinx.coroutines.launch

/** Runs one of several self-participant callbacks, selected by [eventKind]. */
public class SelfEventHandler(
    private val session: SelfController,
    private val eventKind: Int,
) : (Any?) -> Unit {
    /**
     * The expected argument type depends on eventKind, so a null argument or one of another type
     * makes the cast throw.
     */
    override fun invoke(p1: Any?) {
        when (eventKind) {
            0 -> {
                val event = p1 as MediaStateEvents
                // With no selected device, the event reports a camera with an empty id and UNKNOWN
                // facing and lens.
                val device = session.selectedVideoDevice ?: CameraDevice("", CameraFacing.UNKNOWN, CameraLens.UNKNOWN)
                val payload = event.payload
                val data = payload.target
                // The target map is reused, so clearing it first drops keys left by an earlier
                // event.
                data.clear()
                data["name"] = "onVideoDeviceChanged"
                data["args"] = mutableMapOf(
                    "videoDevice" to device.toMap(),
                )
                event.bridge.onEvent(payload.argumentMap())
            }
            1 -> {
                val event = p1 as Timing
                event.onMediaChanged(session.selfPeerState, false)
            }
            2 -> {
                val event = p1 as MediaStateEvents
                event.sendUpdate(session.selfPeerState)
            }
            3 -> {
                val event = p1 as Timing
                event.onMediaChanged(session.selfPeerState, true)
            }
            4 -> {
                val event = p1 as MediaStateEvents
                val permissions = session.selfPeerState.selfPermission
                val payload = event.payload
                payload.target.clear()
                val data = payload.target
                data["name"] = "onPermissionsUpdated"
                data["args"] = mutableMapOf(
                    "permissions" to permissions.asMap(),
                )
                event.bridge.onEvent(payload.argumentMap())
            }
            5 -> {
                // The argument is ignored here, and the coroutine runs later on the session's
                // scope, not inside this call.
                session.coroutineScope.launch {
                    releaseMediaCoroutine(session)
                }
            }
            6 -> {
                val event = p1 as MediaStateEvents
                event.sendUpdate(session.selfPeerState)
            }
            7 -> {
                val event = p1 as Timing
                event.onJoined(session.selfPeerState)
            }
            else -> {
                // This branch runs for kind 8 and for every value outside 0..7, including negative
                // ones.
                val event = p1 as Timing
                event.onLeft(session.selfPeerState)
            }
        }
    }
}
