package client

import app.self.SelfController
import common.EventEmitter
import core.ParticipantsHolder
import kotlinx.coroutines.flow.StateFlow

/**
 * The meeting as its callers see it: the local participant, the participants and whether the room
 * is joined. The controllers are read through lambdas because they exist only after initialize.
 */
class MeetingClient(
    private val selfController: () -> SelfController,
    val lifecycle: EventEmitter,
    val joined: StateFlow<Boolean>,
    private val participants: () -> ParticipantsHolder,
) {
    val self: SelfController get() = selfController()

    val participantsHolder: ParticipantsHolder get() = participants()

    val isJoined: Boolean get() = joined.value
}
