// Short name of kotlinx.coroutines' Channel factory: a(capacity, overflow, onUndelivered, mask).
package b5

import kotlinx.coroutines.channels.Channel

object S6_2 {
    @JvmStatic
    fun a(capacity: Int, onBufferOverflow: Any?, onUndeliveredElement: Any?, mask: Int): Channel<Any?> = Channel(capacity)
}
