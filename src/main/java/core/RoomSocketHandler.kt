package core

import app.media.MediaHub
import socket.SocketEventMapper
import socket.SocketService

/**
 * The room's media-node socket handler is MediaHub kind 12: (socketService, eventMapper, json,
 * dependency, selfSource); it sends the room join and the broadcast messages.
 */
typealias RoomSocketHandler = MediaHub

val RoomSocketHandler.socketService: SocketService get() = primary as SocketService

val RoomSocketHandler.eventMapper: SocketEventMapper get() = secondary as SocketEventMapper
