package app.chat

import app.chat2.RealtimeChatController
import app.coroutines.scope.TaskScope

/** The chat as the bridge's send task takes it: the chat controller and the scope sends run on. */
class ChatScope(
    val controller: RealtimeChatController,
    val scope: TaskScope,
)
