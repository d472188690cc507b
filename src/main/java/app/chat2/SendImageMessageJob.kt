/*
 * Sends an image from a ChatSource through the holder's controller and hands the result to an
 * optional listener. Permission, rate limit and file read are checked in that order, and the first
 * failure becomes the result. The listener runs on a new coroutine launched in the holder's scope,
 * which is cast to CoroutineScope.
 */
package app.chat2

import app.chat3.ChatSource
import app.listener.ResultListener
import app.log.BatchLogger
import app.result.Failure
import app.result.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SendImageMessageJob(
    val holder: ChatJobContext,
    val fileReference: ChatSource,
    val resultHandler: ResultListener?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val controller: RealtimeChatController = holder.client
        val rateLimiter = controller.rateLimiter
        BatchLogger.debug("DorraDorChat::sendImageMessage")
        val sendResult: Result<*> = if (!controller.canSendFiles) {
            BatchLogger.warnWithContext("DorraDorChat::sendImageMessageToPeers::permission_denied", null)
            Failure(ServerError(4000, "User does not have permission to send files in public chat."))
        } else {
            // Any result other than LimitBreached counts as allowed, and the limiter has already
            // counted this send.
            when (val rateLimitResult = rateLimiter.checkRateLimit()) {
                is LimitBreached -> {
                    val secondsUntilReset = rateLimitResult.secondsUntilReset
                    BatchLogger.warnWithContext(
                        "DorraDorChat::sendImageMessage::rate limit reached",
                        mapOf(
                            "MaxMessages" to RATE_LIMIT.toString(),
                            "Interval" to (RATE_INTERVAL_MILLIS / 1000).toString()
                        )
                    )
                    Failure(RateLimitReachedError(rateLimiter.errorInfo, secondsUntilReset))
                }

                else -> {
                    val file = fileReference.getFile()
                    // A null file ends with ImageReadError after the rate-limit slot was already
                    // used.
                    if (file == null) {
                        BatchLogger.errorWithContext("DorraDorChat::sendImageMessage::cannot read file", null)
                        Failure(ImageReadError())
                    } else {
                        // The controller's Result is passed to the listener unchanged.
                        controller.sendImageMessage(file, emptyList())
                    }
                }
            }
        }

        (holder.scope as CoroutineScope).launch {
            // Skipped silently when no listener was given.
            resultHandler?.onResult(sendResult)
        }
    }
}
