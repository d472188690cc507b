package app.stage

import app.coroutines.scope.TaskScope
import app.network.models.MeetingType

/**
 * The stage as the bridge takes it: the meeting's type ([subject]), the stage itself ([host]) and
 * the scope its tasks run on. Only webinars and livestreams have a stage.
 */
class StageScope(
    val subject: MeetingType,
    val host: StageHost,
    val scope: TaskScope,
) {
    fun isEnabled(): Boolean = subject == MeetingType.WEBINAR || subject == MeetingType.LIVESTREAM
}
