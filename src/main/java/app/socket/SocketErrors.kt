package app.socket

/**
 * Why a socket operation failed; carried by a Failure.
 */
sealed interface SocketError

/** Connecting to [url] failed, with the exception when there was one. */
data class ConnectionError(val url: String, val exception: Exception? = null) : SocketError

/** A message was to be sent while the connection was not open. */
class NotConnectedError : SocketError {
    override fun toString(): String = "NotConnectedError"
}

/** Sending threw [throwable]. */
data class ThrowableError(val throwable: Throwable) : SocketError
