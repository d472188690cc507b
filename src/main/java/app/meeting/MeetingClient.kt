package app.meeting

import app.coroutines.scope.TaskScope

/**
 * The meeting as the bridge drives it: the scope its lifecycle tasks (initialize, join, leave,
 * release) run in, and the components that hold each feature.
 */
class MeetingClient(
    val scope: TaskScope,
    val components: MeetingComponents,
)
