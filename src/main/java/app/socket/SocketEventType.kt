package app.socket

/**
 * The room's socket events under the name the init code reads them by.
 */
typealias SocketEventType = socket.SocketEvent

/**
 * The media node's broadcasts under the name the init code reads them by.
 */
typealias BroadcastEvent = socket.MediaSocketEvent

/**
 * Socket ids of the media node's broadcasts.
 */
object SocketEvents {
    fun codeOf(event: BroadcastEvent): Int = socket.MediaEventCodes.toCode(event)
}
