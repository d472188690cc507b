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
import socketcontrol.StateListener

/** The meeting's signalling socket, under the name the meeting controller holds it by. */
typealias SockratesSocketService = SocketService

/**
 * The socket of the peer the auth token names, connecting in [scope]: [state] turns to
 * SocketConnected once it is open and stays SocketDisconnected if it fails to open; [onState] hears
 * each of its connection states from the first connect on.
 */
fun SockratesSocketService(
    payload: AuthTokenPayload,
    config: MeetingConfig,
    state: MutableStateFlow<SocketConnectionState>,
    scope: CoroutineScope,
    onState: StateListener,
): SockratesSocketService {
    val service = SocketService(config.baseDomain ?: "", payload.peerId, payload.meetingId, config.authToken)
    service.addHandler(onState)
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
