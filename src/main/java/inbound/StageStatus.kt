package inbound

import kotlinx.serialization.Serializable

/**
 * A peer's place on the stage, in the order StageStatusMap numbers it.
 */
@Serializable(with = StageStatusSerializer::class)
enum class StageStatus {
    OFF_STAGE,
    REQUESTED_TO_JOIN_STAGE,
    ACCEPTED_TO_JOIN_STAGE,
    ON_STAGE,
}
