/*
 * Disconnects the hub's socket through its socket controller and returns that result.
 */
package app.participant

import app.media.MediaHub
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.disconnectJob(hub: MediaHub) = hub.socketController.disconnectSocket()
