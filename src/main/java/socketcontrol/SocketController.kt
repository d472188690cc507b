package socketcontrol

import app.log.BatchLogger
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import socket.SocketService

/**
 * The socket service with the scope its reconnects run on (MultiTaskInvoker kind 8 launches
 * [ReconnectCoroutine] there).
 */
class SocketController(@JvmField val service: SocketService, val scope: CoroutineScope)

/**
 * Reconnects the controller's socket: the old connection is closed, then a new one is opened. A
 * failed connect is logged, not thrown, so the scope that runs it is not cancelled.
 */
class ReconnectCoroutine(
    private val controller: SocketController,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        BatchLogger.info("SocketController::reconnect")
        controller.service.disconnect()
        try {
            controller.service.connect()
        } catch (e: Exception) {
            BatchLogger.error("SocketController::reconnect::failed ${e.message}")
        }
    }
}
