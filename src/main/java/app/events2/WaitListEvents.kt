package app.events2

import app.camera.TaggedWrapper
import app.participant.Participant
import app.plugin3.PluginHandler
import meeting.events.EventListener

class WaitListEvents(val bridge: PluginHandler): EventListener {
    val payload = TaggedWrapper(21)

    /**
     * The shared payload is cleared before name and args are set, so no key from an earlier call
     * is sent with this one.
     */
    fun sendWaitListParticipantAccepted(participant: Participant) {
        payload
        .target
        .also { it.clear() }
        .also { it["name"] = "onWaitListParticipantAccepted" }
        .also {
            it["args"] = mapOf(
                "participant" to participant.toMap()
            )
        }
        .also { bridge.dispatchMethodCall(payload.args) }
    }
}
