package app.room

import socket.SocketService

/** The room's side of the socket: what the waiting room's subscriber listens on. */
open class RoomSession(@JvmField val socket: SocketService)
