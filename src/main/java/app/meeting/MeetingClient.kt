package app.meeting

import app.coroutines.scope.TaskScope
import app.plugins.PluginsScope
import app.room.RoomStore
import app.self.SelfController
import app.stage.StageScope

/**
 * The meeting as the bridge drives it: the scope its lifecycle tasks (initialize, join, leave,
 * release) run in, the components that hold each feature, and the meeting controller those tasks
 * call. The client is itself the session initialize hands the controller.
 */
class MeetingClient(
    val scope: TaskScope,
    val components: MeetingComponents,
    val controller: MeetingController,
) {
    /** The local participant's controller; it exists once initialize has run. */
    fun self(): SelfController = controller._selfController

    fun stage(): StageScope = components.stage

    /** The room's state and the scope the room-wide tasks (end meeting) run in. */
    fun room(): Pair<RoomStore, TaskScope> = Pair(components.room, scope)

    fun plugins(): PluginsScope = components.plugins

    companion object {
        /** The client of a meeting controller, running its tasks in the controller's scope. */
        fun create(controller: MeetingController): MeetingClient =
            MeetingClient(controller.scope, MeetingComponents(controller), controller)
    }
}
