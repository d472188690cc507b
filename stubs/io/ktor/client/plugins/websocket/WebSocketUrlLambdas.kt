// Short names (R8-renamed) of ktor's websocket URL lambdas: o sets the ws protocol and its default
// port (webSocketSession), p sets only the protocol (webSocket).
package io.ktor.client.plugins.websocket

import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol

fun o(url: URLBuilder, it: URLBuilder) {
    url.protocol = URLProtocol.WS
    url.port = url.protocol.defaultPort
}

fun p(url: URLBuilder, it: URLBuilder) {
    url.protocol = URLProtocol.WS
}
