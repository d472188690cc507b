package device

import socket.SfuSocketHandler
import socket.SocketEventMapper
import socket.SocketService

/**
 * The media node's socket side of the meeting (transports, producers, consumers): the SFU socket
 * handler over the meeting's socket. Its ids are the media events' own, so the mapper is not
 * needed.
 */
typealias MediaSocketHandler = SfuSocketHandler

fun MediaSocketHandler(socket: SocketService, mapper: SocketEventMapper): MediaSocketHandler = SfuSocketHandler(socket)
