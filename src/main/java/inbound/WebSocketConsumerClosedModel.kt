package inbound

import bridge.SerializedModel
import kotlinx.serialization.Serializable

/**
 * id has no default, so payloads without it fail to decode.
 */
@Serializable
data class WebSocketConsumerClosedModel(
    val id: String,
    ): SerializedModel()
