// Stand-ins for media3's Format and Format.Builder (androidx.media3, Android-only), with the
// fields the i.kt hub's TS readers (kinds 8 and 9) use, and MimeTypes.normalizeMimeType.
package media

/**
 * Public fields replace media3 Format.Builder's setters, and there is no build(), so pass the
 * builder to TrackFormat.
 */
class TrackFormatBuilder {
    @JvmField var id: String? = null
    @JvmField var sampleMimeType: String? = null
    @JvmField var subsampleOffsetUs: Long = Long.MAX_VALUE
    @JvmField var selectionFlags: Int = 0
    @JvmField var language: String? = null
    @JvmField var accessibilityChannel: Int = -1
    @JvmField var initializationData: List<ByteArray>? = null
}

class TrackFormat(builder: TrackFormatBuilder) {
    @JvmField val id: String? = builder.id
    @JvmField val sampleMimeType: String? = builder.sampleMimeType
    @JvmField val subsampleOffsetUs: Long = builder.subsampleOffsetUs
    @JvmField val selectionFlags: Int = builder.selectionFlags
    /**
     * Kept as given; media3's Format normalizes the language code instead.
     */
    @JvmField val language: String? = builder.language
    @JvmField val accessibilityChannel: Int = builder.accessibilityChannel
    @JvmField val initializationData: List<ByteArray> = builder.initializationData ?: emptyList()

    fun buildUpon(): TrackFormatBuilder {
        val builder = TrackFormatBuilder()
        builder.id = id
        builder.sampleMimeType = sampleMimeType
        builder.subsampleOffsetUs = subsampleOffsetUs
        builder.selectionFlags = selectionFlags
        builder.language = language
        builder.accessibilityChannel = accessibilityChannel
        builder.initializationData = initializationData
        return builder
    }
}

object MimeTypeUtil {
    /** Lower-cases a MIME type and maps the audio/x- aliases media3 knows to their standard names. */
    @JvmStatic
    fun normalize(mimeType: String?): String? {
        if (mimeType == null) return null
        val lower = mimeType.lowercase(java.util.Locale.US)
        return when (lower) {
            "audio/x-flac" -> "audio/flac"
            "audio/mp3" -> "audio/mpeg"
            "audio/x-wav" -> "audio/wav"
            else -> lower
        }
    }
}
