package inbound

import kotlinx.serialization.Serializable

/**
 * How a peer asked to join the stage.
 */
@Serializable(with = RequestToJoinTypeSerializer::class)
enum class RequestToJoinType {
    REQUEST_TO_PRESENT,
}
