/*
 * Passes id and message to BoltMessages.withBolt, then sends the result through the handler after
 * switching to the Default dispatcher, so the caller suspends until send returns.
 */
package app.datachannel

import bolt.BoltMessages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.sendBolt(id: String, message: DCMessage, handler: DataChannelHandler) {
    val boltMessage = BoltMessages.withBolt(id, message)
    withContext(Dispatchers.Default) {
        handler.send(boltMessage)
    }
}
