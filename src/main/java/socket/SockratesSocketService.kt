package socket

import app.log.BatchLogger
import auth.AuthTokenPayload
import connection.SocketConnected
import connection.SocketConnectionState
import connection.SocketDisconnected
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import meta.MeetingConfig

/** The meeting's signalling socket, under the name the meeting controller holds it by. */
typealias SockratesSocketService = SocketService

/**
 * The socket of the peer the auth token names, connecting in [scope]: [state] turns to
 * SocketConnected once it is open and stays SocketDisconnected if it fails to open.
 */
fun SockratesSocketService(
    payload: AuthTokenPayload,
    config: MeetingConfig,
    state: MutableStateFlow<SocketConnectionState>,
    scope: CoroutineScope,
): SockratesSocketService {
    val service = SocketService(config.baseDomain ?: "", payload.peerId, payload.meetingId, config.authToken)
    state.value = SocketDisconnected
    scope.launch {
        try {
            service.connect()
            state.value = SocketConnected
        } catch (e: Exception) {
            BatchLogger.errorWithException("SockratesSocketService::connect::failed", e)
        }
    }
    return service
}
