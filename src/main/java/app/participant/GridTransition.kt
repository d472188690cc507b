package app.participant

/**
 * Uses sets, so a participant appears at most once on each side.
 */
data class GridTransition(
    val toActivate: Set<Participant>,
    val toDeactivate: Set<Participant>
)
