/*
 * Sends the text to peers through the controller; any Exception is logged rather than rethrown, so
 * the launched job completes normally.
 */
package app.chat2

import app.log.BatchLogger
import kotlinx.coroutines.CoroutineScope

class SendTextMessageJob(
    val controller: RealtimeChatController,
    val text: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            controller.deliverMessageToPeers(text, emptyList())
        } catch (e: Exception) {
            BatchLogger.errorWithException("BaseChatController: Failed to send text message via socket", e)
        }
    }
}
