package app.media3

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The screen-share stop as a coroutine block (ClientActionRunner case 0): stopScreenShareCoroutine
 * on the client. The continuation argument is the compiled form's and is not used.
 */
class StopScreenShareCoroutine(private val client: RealtimeSfuClient, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = client.stopScreenShareCoroutine()
}
