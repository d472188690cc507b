/*
 * Suspend block that, once launched in a scope, makes the controller load chat messages.
 */
package app.chat2

import kotlinx.coroutines.CoroutineScope

class ChatBackgroundJob(
    val controller: RealtimeChatController
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        controller.loadChatMessages()
    }
}
