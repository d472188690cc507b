package app.permissions

/**
 * The preset's grid limit, as InitCoroutine reads it from presetConfig.grid.maxParticipants.
 */
data class GridInfo(
    val maxParticipants: Int,
)
