// Short name of kotlinx.coroutines' SendChannel as the lambda groups call it: i = trySend.
package v8

import kotlinx.coroutines.channels.Channel

class j_2(@JvmField val channel: Channel<Any?> = Channel(Channel.UNLIMITED)) {
    fun i(element: Any?): Any = channel.trySend(element)
}
