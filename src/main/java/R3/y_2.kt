package R3

import socket.SocketService

/**
 * Sends host requests on the room socket [a].
 */
class y_2(@JvmField val a: SocketService)
