package app.chat2

import app.chat3.ChatSource
import app.listener.ResultListener
import app.log.BatchLogger
import app.realtime.ParticipantController
import app.recording.RecordingContext
import app.result.Failure
import app.result.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Sends a file message, then reports the result to resultHandler on holder's scope.
 */
class SendFileMessageJob(
    val holder: RecordingContext,
    val fileReference: ChatSource,
    val resultHandler: ResultListener?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The cast throws unless holder.client is a ParticipantController.
        val controller: RealtimeChatController = holder.client as ParticipantController
        val rateLimiter = controller.rateLimiter
        BatchLogger.debug("DorraDorChat::sendFileMessage")
        val sendResult: Result<*> = if (!controller.selfParticipant.preset.chatPermission.canSendFiles) {
            BatchLogger.debug("DorraDorChat::sendFileMessageToPeers::chat_permission_denied")
            Failure(ChatError(4000, "User does not have permission to send files in public chat."))
        } else {
            // Permission is checked first, so a denied user never uses up a rate-limit slot.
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
                // A slot is already counted here, so an unreadable file still counts against the
                // limit.
                val file = controller.room.fileSource.getFile(fileReference)
                if (file == null) {
                    BatchLogger.errorWithContext("DorraDorChat::sendFileMessageToPeers::chat_read_file_failed", null)
                    Failure(ImageReadError())
                } else {
                    controller.deliverFile(file, emptyList())
                }
            }
        }
        (holder.scope as CoroutineScope).launch {
            resultHandler?.onResult(sendResult)
        }
    }
}
