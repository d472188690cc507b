package network

import io.ktor.client.HttpClient

/** Where the call-stats HTTP sink posts its chunks: the client, the endpoint and the bearer token. */
class NetworkConfig(
    @JvmField val client: HttpClient,
    @JvmField val url: String,
    @JvmField val token: String,
)
