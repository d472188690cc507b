// Short name (R8-renamed) of ktor's wss request lambda: the URL's protocol becomes WSS, its port the
// one given (or the protocol's default), then the caller's block runs.
package io.ktor.client.plugins.websocket

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.URLProtocol

object WebSocketBuildersDefaults {
    @JvmStatic
    fun m(port: Int?, block: (HttpRequestBuilder) -> Unit, builder: HttpRequestBuilder) {
        builder.url.protocol = URLProtocol.WSS
        builder.url.port = port ?: URLProtocol.WSS.defaultPort
        block(builder)
    }
}
