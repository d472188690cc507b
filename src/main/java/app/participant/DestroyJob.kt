/*
 * Calls muteAllVideo on the hub's socket controller and returns that call's result.
 */
package app.participant

import app.media.MediaHub
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.destroyJob(hub: MediaHub) = hub.socketController.muteAllVideo()
