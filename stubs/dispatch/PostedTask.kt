// Stand-in for a library internal that OngoingCallHandler's status-forwarding role posts: it forwards the status.
package dispatch

import app.call.OngoingCallHandler

class PostedTask(val handler: OngoingCallHandler, val status: status.ConnectionStatus, val kind: Int, val flag: Boolean) : Runnable {
    override fun run() = handler.forwardStatus(status)
}
