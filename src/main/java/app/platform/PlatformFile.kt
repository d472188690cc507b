package app.platform

/**
 * A file picked on the device for a chat upload: its name, MIME type (null when unknown), bytes
 * and size in bytes.
 */
class PlatformFile(
    val name: String,
    val mimeType: String?,
    val content: ByteArray,
    val size: Long = content.size.toLong(),
)
