package app.network.models

import kotlinx.serialization.Serializable

/**
 * baseUri (base_uri) has no default, so decoding fails when the key is absent.
 */
@Serializable(with = SocketDataSerializer::class)
data class SocketData(val baseUri: String)
