package app.platform3

import java.io.File

/** State of an update download. */
data class UpdateDownload(
    val downloadId: Long,
    val url: String,
    val status: Int,
    val reason: Int,
    val file: File?
)
