/*
 * Sends a file from a ChatSource through the holder's controller and reports the result to an
 * optional listener. Checks run in order: send permission, then rate limit, then file read. The
 * first failing check becomes the Failure and the rest are skipped. The listener is called on a
 * new coroutine in the holder's scope, not in the scope passed to invoke.
 */
package app.chat2

import app.chat3.ChatSource
import app.listener.ResultListener
import app.log.BatchLogger
import app.result.Failure
import app.result.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SendFileMessageJob(
    val holder: ChatJobContext,
    val fileReference: ChatSource,
    val resultHandler: ResultListener?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // holder.client is the chat controller the file goes out on.
        val controller: RealtimeChatController = holder.client
        val rateLimiter = controller.rateLimiter
        BatchLogger.debug("DorraDorChat::sendFileMessage")
        // A permission denial (code 4000) returns before the limiter is consulted, so it uses up
        // no rate-limit slot.
        val sendResult: Result<*> = if (!controller.canSendFiles) {
            BatchLogger.debug("DorraDorChat::sendFileMessageToPeers::chat_permission_denied")
            Failure(ServerError(4000, "User does not have permission to send files in public chat."))
        } else {
            // An allowed check counts this send even if reading the file then fails.
            val rateLimitResult = rateLimiter.checkRateLimit()
            if (rateLimitResult is LimitBreached) {
                val secondsUntilReset = rateLimitResult.secondsUntilReset

                BatchLogger.warnWithContext(
                    "DorraDorChat::sendFileMessage::rate limit reached", mapOf(
                        "MaxMessages" to RATE_LIMIT.toString(),
                        "Interval" to (RATE_INTERVAL_MILLIS /1000).toString()
                    )
                )
                Failure(RateLimitReachedError(rateLimiter.errorInfo, secondsUntilReset))
            } else {
                val file = fileReference.getFile()
                if (file == null) {
                    BatchLogger.errorWithContext("DorraDorChat::sendFileMessageToPeers::chat_read_file_failed", null)
                    Failure(ImageReadError())
                } else {
                    controller.sendFileMessage(file, emptyList())
                }
            }
        }
        (holder.scope as CoroutineScope).launch {
            resultHandler?.onResult(sendResult)
        }
    }
}
