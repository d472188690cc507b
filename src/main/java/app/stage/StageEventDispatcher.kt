package app.stage

import app.events2.StageEvents

/** Sends a stage status update; every [kind] sends the same update. */
class StageEventDispatcher(
    val self: StageParticipant,
    val peerId: StageParticipant,
    val kind: Int
) : (Any?) -> Any {
    /**
     * The kind is never read; a non-StageEvents argument throws ClassCastException.
     */
    override fun invoke(argumentValue: Any?): Any {
        val events = argumentValue as StageEvents
        events.sendStageStatusUpdate(self, peerId)
        return Unit
    }
}
