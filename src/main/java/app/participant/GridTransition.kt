package app.participant

/**
 * Uses sets of peer ids, so a participant appears at most once on each side.
 */
data class GridTransition(
    val toActivate: Set<String>,
    val toDeactivate: Set<String>
)
