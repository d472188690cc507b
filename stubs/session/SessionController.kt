// Stand-ins for an unidentified library's session controller as CallbackHandler kind 6 uses it:
// the host whose scope a relaunch runs in, the request and options of a session, and the block
// that starts the session again.
package session

import kotlinx.coroutines.CoroutineScope

open class SessionHost(@JvmField val scope: CoroutineScope)

open class SessionRequest

open class SessionOptions

open class SessionController(@JvmField val host: SessionHost) {
    /** Starts the session for [request]. */
    open suspend fun start(request: SessionRequest) {}
}

class SessionLaunchBlock(
    private val controller: SessionController,
    private val request: SessionRequest,
    private val options: SessionOptions?,
    private val completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        controller.start(request)
    }
}
