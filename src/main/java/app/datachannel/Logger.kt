package app.datachannel

/**
 * Debug log sink of a [DataChannelHandler].
 */
fun interface Logger {
    fun d(message: String)
}
