/*
 * Turns the hub's socket on by calling enableSocket on its socket controller.
 */
package app.participant

import app.media.MediaHub
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.connectJob(hub: MediaHub) = hub.socketController.enableSocket()
