package app.participants

import app.coroutines.scope.TaskScope
import app.media.MediaHub
import app.participant.Participant

/**
 * Another participant as the bridge's host-control tasks take it: its id, what the local user may
 * do to it, the host controls (MediaHub kind 25) that do it, and the participant's own scope the
 * tasks run on.
 */
class RemoteParticipant(
    val participant: Participant,
    val hostControlsHub: MediaHub,
    val hostControls: HostControls,
) {
    val id: String get() = participant.id

    val scope: TaskScope get() = participant.coroutineScope
}
