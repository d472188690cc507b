package app.self

import app.log.BatchLogger
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Changes the local participant's display name, when the preset lets it be edited; otherwise it is
 * logged and nothing changes.
 */
class SetNameTask(
    private val self: SelfController,
    private val name: String,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!self.selfPeerState.selfPermission.miscellaneous.canEditDisplayName) {
            BatchLogger.info("DorraDorSelf.setName::not permitted", null)
            return
        }
        setSelfNameCoroutine(self.selfPeerState, name)
    }
}
