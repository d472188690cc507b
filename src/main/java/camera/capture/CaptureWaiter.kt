/*
 * Holds an exit condition with optional frame and time limits, and dispatches the same
 * WaitResult(3, null) on start, stop and reset.
 */
package camera.capture

import app.camera.CameraRequest
import app.camera.CaptureListener
import app.camera.WaitResult
import app.context.EventDispatcher
import app.context.dispatcher

class CaptureWaiter(val exitCondition: (Any?) -> Any?, val frameLimit: Int?, val timeLimit: Long?) : CallPlugin {
    /**
     * Volatile so writes from one thread are seen by others, unlike listener.
     */
    @Volatile var activeRequest: CameraRequest? = null
    @Volatile var deadline: Long? = null
    var listener: CaptureListener? = null
    val dispatcher: EventDispatcher = dispatcher()
    override fun start() { dispatcher.dispatch(WaitResult(3, null)) }
    override fun stop() { dispatcher.dispatch(WaitResult(3, null)) }
    override fun reset() { dispatcher.dispatch(WaitResult(3, null)) }
}
