package app.media

/** An audio track's format as the spatializer check reads it; -1 means the value is unknown. */
class TrackFormat(
    val sampleMimeType: String?,
    val channelCount: Int,
    val sampleRate: Int,
)
