package app.spotlight

import app.stage.StageController
import app.stage.StageSocketEventCoroutine
import kotlinx.coroutines.launch
import main.dispatch.CoroutineContextProvider
import socket.SocketListener

/**
 * The stage's socket listener: each stage event (peer status, requests, grant, deny) is handled by
 * a StageSocketEventCoroutine on the stage's scope. Kind 1 is the stage controller's handler.
 */
class StageEventHandler(
    val scope: CoroutineContextProvider,
    val controller: StageController,
    val kind: Int,
) : SocketListener {
    override fun onEvent(message: String, eventCode: Int, data: ByteArray?) {
        scope.launch { StageSocketEventCoroutine(controller, eventCode, data).invoke(this) }
    }
}
