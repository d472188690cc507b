package app.meta

import app.flow.StateBox
import app.spotlight.ActiveTab
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The tab every participant is shown (the spotlight): [state] is what the spotlight handler sets
 * from the room's broadcasts, [flow] the same state as the bridge reads it.
 */
class ActiveTabState(val state: MutableStateFlow<ActiveTab?>) {
    val flow: StateBox = StateBox(state)
}
