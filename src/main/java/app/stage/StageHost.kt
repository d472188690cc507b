package app.stage

import app.self.SelfView

/**
 * The stage as the bridge's checks and tasks reach it: the stage controller, and the local
 * participant ([self]: stage status and rights) it acts for.
 */
class StageHost(val controller: StageController) {
    val self: SelfView get() = SelfView(controller.self)
}
