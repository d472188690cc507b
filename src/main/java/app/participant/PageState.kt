package app.participant

/**
 * The grid's paging: how many pages there are, the current one, and whether a next or previous
 * page exists. ParticipantController.updatePagination replaces it only when a field differs.
 */
data class PageState(
    val pageCount: Int,
    val page: Int,
    val hasNext: Boolean,
    val hasPrevious: Boolean,
)
