package app.permissions

/**
 * The preset's poll rights: create a poll, vote, and view polls with their results
 * (can_view_results in the preset). PollsController processes poll updates only while canView
 * is true.
 */
data class PollPermissions(
    val canCreate: Boolean,
    val canVote: Boolean,
    val canView: Boolean,
)
