/*
 * Publishes the local participant's media and wait-list changes as named events through the
 * EventSender given at construction. Each send method rebuilds the one shared payload in the same
 * order: it clears the target map, stores the event name under "name" and an args map under
 * "args", and then passes payload.argumentMap() to bridge.onEvent. The arguments are the new
 * enabled flag, the participant's map form, or a wait-list status word.
 */
package app.events2

import kotlin.NoWhenBranchMatchedException as UnsupportedJsonException
import app.events.EventPayload
import app.events.EventSender
import app.self.SelfParticipantState
import app.waitlist.WaitListStatus
import meeting.events.EventListener

class MediaStateEvents(val bridge: EventSender): EventListener {
    /**
     * Every send method reuses this one payload, which is why each one clears target first.
     * Otherwise keys from the previous event would stay in it. argumentMap is read only after name
     * and args are set.
     */
    val payload = EventPayload()

    fun sendAudioUpdate(isEnable: Boolean) {
        payload
            .target
            .also { it.clear() }
            .also { it["name"] = "onAudioUpdate" }
            .also {
                it["args"] = mapOf(
                    "isEnabled" to isEnable
                )
            }
            .also { bridge.onEvent(payload.argumentMap()) }
    }

    fun sendScreenShareUpdate(isEnable: Boolean) {
        payload
            .target
            .also { it.clear() }
            .also { it["name"] = "onScreenShareUpdate" }
            .also {
                it["args"] = mapOf(
                    "isEnabled" to isEnable
                )
            }
            .also { (bridge.onEvent(payload.argumentMap())) }
    }

    fun sendUpdate(participant: SelfParticipantState)  {
        payload
            .target
            .also { it.clear() }
            .also { it["name"] = "onUpdate" }
            .also {
                // selfPermissions is taken from the same toMap() result under its
                // "selfPermissions" key. It is null when that key is absent, so the permissions
                // appear both inside participant and at the top level of args.
                it["args"] = mapOf(
                    "participant" to participant.toMap(),
                    "selfPermissions" to participant.toMap()["selfPermissions"]
                )
            }
            .also { (bridge.onEvent(payload.argumentMap())) }
    }

    fun sendVideoUpdate(isEnable: Boolean) {
        payload
            .target
            .also { it.clear() }
            .also { it["name"] = "onVideoUpdate" }
            .also {
                it["args"] = mapOf(
                    "isEnabled" to isEnable
                )
            }
            .also { (bridge.onEvent(payload.argumentMap())) }
    }

    fun sendWaitListStatusUpdate(waitListStatus: WaitListStatus) {
        // The four known statuses become lowercase words, so WAITING is sent as "waiting". Any
        // other value throws NoWhenBranchMatchedException, which is imported here under the alias
        // UnsupportedJsonException, and nothing is sent in that case.
        val status = when (waitListStatus) {
            WaitListStatus.WAITING -> "waiting"
            WaitListStatus.ACCEPTED -> "accepted"
            WaitListStatus.REJECTED -> "rejected"
            WaitListStatus.NONE -> "none"
            else -> throw UnsupportedJsonException()
        }

        payload
            .target
            .also { it.clear() }
            .also { it["name"] = "onWaitListStatusUpdate" }
            .also {
                it["args"] = mapOf(
                    "waitlistStatus" to status
                )
            }
            .also { (bridge.onEvent(payload.argumentMap())) }
    }
}
