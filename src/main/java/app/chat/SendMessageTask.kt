package app.chat

import app.callbacks.Completion
import app.chat2.ImageReadError
import app.result.Failure
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Sends [message] through the chat controller and tells [completion] once: null when the message
 * was accepted, or the error the controller refused it with (permission, rate limit, blank or too
 * long text, an upload that failed) or, for a file that cannot be read, ImageReadError. A text
 * message is accepted before it is delivered.
 */
class SendMessageTask(
    private val chat: ChatScope,
    private val message: OutgoingMessage,
    private val completion: Completion,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val controller = chat.controller
        val error: Any? = when (message.kind) {
            OutgoingMessage.Kind.TEXT -> controller.sendTextMessage(message.text ?: "")
            OutgoingMessage.Kind.IMAGE -> if (message.file == null) ImageReadError() else (controller.sendImageMessage(message.file, emptyList()) as? Failure)?.error
            OutgoingMessage.Kind.FILE -> if (message.file == null) ImageReadError() else (controller.sendFileMessage(message.file, emptyList()) as? Failure)?.error
        }
        completion(error)
    }
}
