package D3

import app.media.MediaHub
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Reads the pinned participant of the hub's participants (kind 5 snapshot).
 */
class T_2(private val hub: MediaHub, continuation: Continuation<*>?) : Function2<CoroutineScope, Continuation<Any?>, Any?> {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Any?>): Any? = (hub.primary as G_2).y0
}
