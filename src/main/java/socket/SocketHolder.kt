package socket

/**
 * The socket service whose event subscribers a delivered frame is handed to (DeferredTask kind 1).
 */
class SocketHolder(val service: SocketService)
