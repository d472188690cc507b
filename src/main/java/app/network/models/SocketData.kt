package app.network.models

import kotlinx.serialization.Serializable

/**
 * baseUri has no default, so decoding fails when the key is absent.
 */
@Serializable
data class SocketData(val baseUri: String)
