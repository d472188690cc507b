package sockethelpers

import app.api.WaitlistApi
import socket.SocketEventMapper
import socket.SocketService

/** The waiting room's requests over the room socket. */
class RoomSocketRequester(socket: SocketService, val eventMapper: SocketEventMapper) : WaitlistApi(socket)
