package features

import kotlinx.coroutines.CoroutineScope
import messaging.ChatController

/**
 * The chat as the meeting's callers hold it: the controller the messages go through and the
 * scope the send jobs run on.
 */
class ChatApi(
    val controller: ChatController,
    val scope: CoroutineScope,
)
