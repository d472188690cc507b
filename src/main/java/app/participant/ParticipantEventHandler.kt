/*
 * Runs one participant action, picked by a fixed case number, against whatever object the caller
 * hands in. The expected argument type depends on the case: another Participant for id checks, or
 * a Timing tile listener for pin, screen-share and active-speaker changes. A ParticipantEmitter or
 * WaitListEvents argument is used for events sent out over a channel, and a JSON object builder
 * for flag fields. notify lets a ParticipantListener hear the same change, but only for the cases
 * that have a matching listener callback.
 */
package app.participant

import app.bridge.JsonHelpers
import app.events2.ParticipantEmitter
import app.events2.WaitListEvents
import kotlinx.serialization.json.JsonObjectBuilder

/**
 * Every case casts arg with as, so an object of the wrong type for the case throws
 * ClassCastException. Cases 0 and 7 return a Boolean, and every other case returns Unit.
 */
internal class ParticipantEventHandler(val participant: Participant, val caseId: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (caseId) {
            // Returns whether arg has the same participant id as this handler's participant; case
            // 7 does exactly the same.
            0 -> {
                val other = arg as Participant
                return other.participantId == participant.participantId
            }
            1 -> {
                val emitter = arg as ParticipantEmitter
                emitter.sendScreenShareUpdate(participant, false)
                return Unit
            }
            2 -> {
                // Cases taking a Timing act on the tile listener itself, here removing this
                // participant's pin.
                val timing = arg as Timing
                timing.unpinParticipant(participant)
                return Unit
            }
            3 -> {
                val emitter = arg as ParticipantEmitter
                emitter.sendParticipantUnpinned(participant)
                return Unit
            }
            4 -> {
                val emitter = arg as ParticipantEmitter
                // The payload's target map is reused between events, so it is cleared first;
                // otherwise keys left over from an earlier event would be sent with this one. The
                // name and args are then passed as the argument map to channel.onEvent.
                emitter.payload.target.clear()
                emitter.payload.target["name"] = "onParticipantLeave"
                emitter.payload.target["args"] = mapOf("participant" to participant.toMap())
                emitter.channel.onEvent(emitter.payload.argumentMap())
                return Unit
            }
            5 -> {
                val emitter = arg as ParticipantEmitter
                emitter.sendScreenShareUpdate(participant, false)
                return Unit
            }
            6 -> {
                val emitter = arg as ParticipantEmitter
                emitter.sendActiveSpeakerChanged(participant)
                return Unit
            }
            7 -> {
                val other = arg as Participant
                return other.participantId == participant.participantId
            }
            8 -> {
                val emitter = arg as ParticipantEmitter
                emitter.payload.target.clear()
                emitter.payload.target["name"] = "onParticipantJoin"
                emitter.payload.target["args"] = mapOf("participant" to participant.toMap())
                emitter.channel.onEvent(emitter.payload.argumentMap())
                return Unit
            }
            9 -> {
                val timing = arg as Timing
                timing.updateScreenShare(participant, isSharing = false)
                return Unit
            }
            10 -> {
                val timing = arg as Timing
                timing.pinParticipant(participant)
                return Unit
            }
            11 -> {
                val emitter = arg as ParticipantEmitter
                emitter.sendParticipantPinned(participant)
                return Unit
            }
            12 -> {
                val timing = arg as Timing
                timing.pinParticipant(participant)
                return Unit
            }
            13 -> {
                val emitter = arg as ParticipantEmitter
                emitter.sendParticipantPinned(participant)
                return Unit
            }
            14 -> {
                val timing = arg as Timing
                timing.unpinParticipant(participant)
                return Unit
            }
            15 -> {
                val emitter = arg as ParticipantEmitter
                emitter.sendParticipantUnpinned(participant)
                return Unit
            }
            16 -> {
                val emitter = arg as ParticipantEmitter
                emitter.sendScreenShareUpdate(participant, true)
                return Unit
            }
            17 -> {
                val timing = arg as Timing
                timing.updateScreenShare(participant, isSharing = true)
                return Unit
            }
            18 -> {
                val timing = arg as Timing
                timing.updateActiveSpeaker(participant)
                return Unit
            }
            19 -> {
                val emitter = arg as ParticipantEmitter
                // Reads videoEnabled when the handler runs, not when it was built, so
                // setVideoEnabled must store the flag before dispatching; case 20 does the same
                // for audio.
                val value = participant.videoEnabled
                emitter.payload.target.clear()
                emitter.payload.target["name"] = "onVideoUpdate"
                emitter.payload.target["args"] =
                        mapOf("participant" to participant.toMap(), "isEnabled" to value)
                emitter.channel.onEvent(emitter.payload.argumentMap())
                return Unit
            }
            20 -> {
                val emitter = arg as ParticipantEmitter
                val value = participant.audioEnabled
                emitter.payload.target.clear()
                emitter.payload.target["name"] = "onAudioUpdate"
                emitter.payload.target["args"] =
                        mapOf("participant" to participant.toMap(), "isEnabled" to value)
                emitter.channel.onEvent(emitter.payload.argumentMap())
                return Unit
            }
            21 -> {
                // Writes the participant's recorder flag and hidden-participant flag into the JSON
                // object being built.
                val builder = arg as JsonObjectBuilder
                val isRecording = participant.participantFlags.recorder

                JsonHelpers.put(builder, "recorder", isRecording)

                val isHiddenParticipant = participant.participantFlags.hiddenParticipant
                JsonHelpers.put(builder, "hidden_participant", isHiddenParticipant)
                // The hidden flag goes under both a snake_case key and a camelCase key, so a
                // reader of either spelling finds it.
                JsonHelpers.put(builder, "hiddenParticipant", isHiddenParticipant)
                return Unit
            }
            22 -> {
                val waitList = arg as WaitListEvents
                // Wait-list events go through the WaitListEvents bridge instead of an emitter
                // channel, with the same clear-then-fill payload steps.
                waitList.payload.target.clear()
                waitList.payload.target["name"] = "onWaitListParticipantClosed"
                waitList.payload.target["args"] = mapOf("participant" to participant.toMap())
                waitList.bridge.onEvent(waitList.payload.argumentMap())
                return Unit
            }
            23 -> {
                val waitList = arg as WaitListEvents
                waitList.payload.target.clear()
                waitList.payload.target["name"] = "onWaitListParticipantRejected"
                waitList.payload.target["args"] = mapOf("participant" to participant.toMap())
                waitList.bridge.onEvent(waitList.payload.argumentMap())
                return Unit
            }
            24 -> {
                val waitList = arg as WaitListEvents
                waitList.sendWaitListParticipantAccepted(participant)
                return Unit
            }
            25 -> {
                val waitList = arg as WaitListEvents
                waitList.sendWaitListParticipantAccepted(participant)
                return Unit
            }
            26 -> {
                val waitList = arg as WaitListEvents
                waitList.payload.target.clear()
                waitList.payload.target["name"] = "onWaitListParticipantJoined"
                waitList.payload.target["args"] = mapOf("participant" to participant.toMap())
                waitList.bridge.onEvent(waitList.payload.argumentMap())
                return Unit
            }
            else -> {
                // Cases 24, 25 and any unlisted case, such as 27 or -1, all send the accepted
                // event.
                val waitList = arg as WaitListEvents
                waitList.sendWaitListParticipantAccepted(participant)
                return Unit
            }
        }
    }

    /** A participant-update listener hears this case's change of the participant, then its update. */
    fun notify(listener: ParticipantListener) {
        // Only cases with a matching listener callback notify. For example, case 16 reports screen
        // sharing as true, while cases 1 and 5 report it as false.
        when (caseId) {
            1, 5, 16 -> listener.sendScreenShareUpdate(participant, caseId == 16)
            3, 15 -> listener.sendUnpinned(participant)
            11, 13 -> listener.sendPinned(participant)
            19 -> listener.sendVideoUpdate(participant, participant.videoEnabled)
            20 -> listener.sendAudioUpdate(participant, participant.audioEnabled)
            else -> return
        }
        // Reached only by the cases listed above, because the else branch returns first; cases
        // such as 0, 2 or 21 send no update.
        listener.sendUpdate(participant)
    }
}
