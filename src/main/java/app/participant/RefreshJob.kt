/*
 * Asks the hub's stage state source to refresh by calling onRefresh.
 */
package app.participant

import app.media.MediaHub
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.refreshJob(hub: MediaHub) {
    val controller = hub.stageStateSource
    controller.onRefresh()
}
