package app.stage

/**
 * The local participant's or a peer's place on the stage, in the order StageStatusMap numbers it.
 */
enum class StageStatus {
    OFF_STAGE,
    REQUESTED_TO_JOIN_STAGE,
    ACCEPTED_TO_JOIN_STAGE,
    ON_STAGE,
    ;

    companion object {
        /** The status the room-join and peer JSON models carry, entry for entry by name. */
        @JvmStatic
        fun fromStageStatus(status: inbound.StageStatus): StageStatus = valueOf(status.name)
    }
}
