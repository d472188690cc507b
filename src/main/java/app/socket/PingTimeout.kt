package app.socket

import network.NetworkSettings

/**
 * How long the client waits for the server's next ping ("2") before it closes the connection with
 * code 3002.
 */
val PING_TIMEOUT_MILLIS: Long
    get() = NetworkSettings.pingTimeoutMillis
