/*
 * Implements ParticipantListener by turning each callback about a given participant into a named
 * event sent through the EventSender. Each method clears the shared payload target, sets "name"
 * and an "args" map, and hands payload.argumentMap() to bridge.onEvent. The args always carry
 * participant.toMap(), and the media callbacks add an isEnabled flag. Several event names are the
 * same as those of the self media events, so receivers can tell the two apart only by the extra
 * participant entry.
 */
package app.events2

import app.participant.ParticipantListener
import app.events.EventPayload
import app.events.EventSender
import participant.BaseParticipant

class ParticipantEvents(val bridge: EventSender) : ParticipantListener {
    /**
     * This single payload is shared by all six overrides. Because each call clears the target
     * before refilling it, only the latest event's fields are present when argumentMap is taken.
     */
    val payload = EventPayload()

    /**
     * Sends "onVideoUpdate" with both the participant's map form and the new flag, for example
     * isEnabled = false when that participant's video is turned off.
     */
    override fun sendVideoUpdate(participant: BaseParticipant, isEnabled: Boolean) {
        payload
            .target
            .also { it.clear() }
            .also { it["name"] = "onVideoUpdate" }
            .also {
                it["args"] = mapOf(
                    "participant" to participant.toMap(),
                    "isEnabled" to isEnabled
                )
            }
            .also { (bridge.onEvent(payload.argumentMap())) }
    }

    override fun sendScreenShareUpdate(participant: BaseParticipant, isEnabled: Boolean) {
        payload
            .target
            .also { it.clear() }
            .also { it["name"] = "onScreenShareUpdate" }
            .also {
                it["args"] = mapOf(
                    "participant" to participant.toMap(),
                    "isEnabled" to isEnabled
                )
            }
            .also { (bridge.onEvent(payload.argumentMap())) }
    }

    /**
     * A general change for this participant carries only its map form, with no flag.
     */
    override fun sendUpdate(participant: BaseParticipant) {
        payload
            .target
            .also { it.clear() }
            .also { it["name"] = "onUpdate" }
            .also {
                it["args"] = mapOf(
                    "participant" to participant.toMap()
                )
            }
                .also { (bridge.onEvent(payload.argumentMap())) }
    }

    override fun sendAudioUpdate(participant: BaseParticipant, isEnabled: Boolean) {
        payload
            .target
            .also { it.clear() }
            .also { it["name"] = "onAudioUpdate" }
            .also {
                it["args"] = mapOf(
                    "participant" to participant.toMap(),
                    "isEnabled" to isEnabled
                )
            }
            .also { (bridge.onEvent(payload.argumentMap())) }
    }

    /**
     * The pin events differ only in their name, "onUnpinned" or "onPinned", and the args hold just
     * the participant map.
     */
    override fun sendUnpinned(participant: BaseParticipant) {
        payload
            .target
            .also { it.clear() }
            .also { it["name"] = "onUnpinned" }
            .also {
                it["args"] = mapOf(
                    "participant" to participant.toMap()
                )
            }
            .also { (bridge.onEvent(payload.argumentMap())) }
    }

    override fun sendPinned(participant: BaseParticipant) {
        payload
            .target
            .also { it.clear() }
            .also { it["name"] = "onPinned" }
            .also {
                it["args"] = mapOf(
                    "participant" to participant.toMap()
                )
            }
            .also { (bridge.onEvent(payload.argumentMap())) }
    }
}
