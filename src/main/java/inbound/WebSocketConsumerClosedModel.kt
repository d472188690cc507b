/*
 * Payload carrying one required id, serializable as a PayloadModel subtype.
 */
package inbound

import payload.PayloadModel
import kotlinx.serialization.Serializable

@Serializable
data class WebSocketConsumerClosedModel(
    val id: String,
    ): PayloadModel()
