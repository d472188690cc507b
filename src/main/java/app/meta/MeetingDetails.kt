package app.meta

/** The meeting's title and the time it started, each null until the server gives it. */
class MeetingDetails(
    val title: String?,
    val startedAt: String?,
)
