package connection

/** Where the signalling socket stands, as MeetingController's connection flow holds it. */
sealed class SocketConnectionState

object SocketConnected : SocketConnectionState()

object SocketDisconnected : SocketConnectionState()
