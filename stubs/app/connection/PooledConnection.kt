// Stand-in for OkHttp's RealConnection, whose fields are internal there: the calls carried, the
// flag that stops new exchanges, and the socket.
package app.connection

import java.net.Socket

class PooledConnection(var socket: Socket?) {
    val calls: MutableList<Any> = ArrayList()
    var noNewExchanges: Boolean = false
}
