package app.chat2

import app.updates.UpdateChannel

/** A chat session's updates, kept per channel. */
class ChatSession {
    @JvmField
    val updates = ChatUpdates()
}

class ChatUpdates {
    private val byChannel = HashMap<UpdateChannel, MutableList<Any?>>()

    fun add(channel: UpdateChannel, update: Any?) {
        synchronized(byChannel) { byChannel.getOrPut(channel) { ArrayList() }.add(update) }
    }

    /** A copy of the channel's updates in arrival order; empty for a channel with none. */
    fun forChannel(channel: UpdateChannel): List<Any?> = synchronized(byChannel) { byChannel[channel]?.toList() ?: emptyList() }
}
