package app.util

import java.net.URLEncoder
import network.NetworkSettings

/**
 * The URL of the meeting socket on the edge host [socketEdgeDomain]: path /ws with the peer, the
 * meeting, the auth token and whether the edge speaks the legacy protocol as query parameters.
 */
fun buildSocketUrl(
    socketEdgeDomain: String,
    peerId: String,
    meetingId: String,
    authToken: String,
    legacy: Boolean,
): String {
    fun encode(value: String) = URLEncoder.encode(value, Charsets.UTF_8)
    return NetworkSettings.socketEdgeUrl(socketEdgeDomain).trimEnd('/') +
        "/ws?peerId=${encode(peerId)}&meetingId=${encode(meetingId)}" +
        "&authToken=${encode(authToken)}&legacy=$legacy"
}
