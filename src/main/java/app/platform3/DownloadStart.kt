package app.platform3

/** Metadata of a started download and of its notifications. */
data class DownloadStart(
    val downloadUrl: String,
    val downloadFolderUrl: String,
    val fileName: String,
    val sizeBytes: Long,
    val notificationTitle: String,
    val notificationDescription: String,
    val readyTitle: String,
    val readyDescription: String,
    val channelName: String,
)
