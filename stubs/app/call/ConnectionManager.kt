// Stand-in for a library internal that OngoingCallHandler's status-forwarding role names (handler, connections).
package app.call

import android.os.Handler

class ConnectionManager(val handler: Handler) {
    val connections: MutableMap<ConnectionKey, Connection> = HashMap()

    interface Connection {
        fun handleStatus(status: status.ConnectionStatus)
    }
}
