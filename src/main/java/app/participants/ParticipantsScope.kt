package app.participants

import app.coroutines.scope.TaskScope
import app.media.MediaHub
import app.participant.ParticipantController
import socket.SocketService

/**
 * The participants as the bridge's host-control tasks take them: the participant store
 * ([model]), the scope the room-wide tasks run on ([payload]), the host controls (MediaHub kind
 * 25: kick, mute, pin), the waiting room (over the waitlist controller), and the room socket broadcasts go out on. [canPin] is the
 * preset's pin right, which the host permissions do not carry.
 */
class ParticipantsScope(
    val controller: ParticipantController,
    val hostControls: MediaHub,
    val waitlist: WaitingRoom,
    val socket: SocketService,
    val canPin: Boolean,
    scope: TaskScope,
) {
    val model: ParticipantsStore = ParticipantsStore(controller)

    val payload: TaskScope = scope

    /** The joined participants other than the local one, each with the local user's host rights. */
    fun list(): List<RemoteParticipant> {
        val host = model.localParticipant().preset.permissions.host
        val selfId = model.localParticipant().id
        return controller.participants.snapshot().filter { it.id != selfId }.map { RemoteParticipant(it, hostControls, HostControls.of(host, canPin)) }
    }
}
