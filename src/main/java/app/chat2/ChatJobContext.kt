package app.chat2

import kotlinx.coroutines.CoroutineScope

/** What a chat send job runs against: the chat controller, and the scope its result is reported on. */
class ChatJobContext(val client: RealtimeChatController, val scope: CoroutineScope)
