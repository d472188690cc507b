package app.spotlight

import app.stage.StageController
import app.stage.StageSocketEventCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import main.dispatch.CoroutineContextProvider
import socket.SocketListener

/**
 * The stage's socket listener: each stage event (peer status, requests, grant, deny) is handled by
 * a StageSocketEventCoroutine on the stage's scope. Kind 1 is the stage controller's handler.
 * The coroutine blocks its thread in runBlocking on the participants' scope, so the events run on
 * the IO dispatcher (on the default one, two events at once could hold every worker of a two-core
 * device), one at a time in the order they came, so that a late status cannot undo a newer one.
 */
class StageEventHandler(
    val scope: CoroutineContextProvider,
    val controller: StageController,
    val kind: Int,
) : SocketListener {
    private val events = Dispatchers.IO.limitedParallelism(1)

    override fun onEvent(message: String, eventCode: Int, data: ByteArray?) {
        scope.launch(events) { StageSocketEventCoroutine(controller, eventCode, data).invoke(this) }
    }
}
