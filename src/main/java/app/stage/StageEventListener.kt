/*
 * Runs one of two stage callbacks chosen by kind. Kinds 0, 2, 3 and 4 send the controller's own
 * participant as a media-state update, and every other kind sends the controller's current access
 * requests.
 */
package app.stage

import app.events2.MediaStateEvents
import app.events2.StageEvents

/** Several one-argument callbacks in one class; [kind] selects the body that runs. */
class StageEventListener(val controller: StageController, val kind: Int) : (Any?) -> Any {
    override fun invoke(argumentValue: Any?): Any {
        when (kind) {
            0, 2, 3, 4 -> {
                val events = argumentValue as MediaStateEvents
                events.sendUpdate(controller.self)
            }

            // Kind 1 and the else branch have identical bodies, so any kind outside 0 to 4 behaves
            // like kind 1.
            1 -> {
                val events = argumentValue as StageEvents
                events.sendAccessRequests(controller.accessRequests())
            }

            else -> {
                val events = argumentValue as StageEvents
                events.sendAccessRequests(controller.accessRequests())
            }
        }

        return Unit
    }
}
