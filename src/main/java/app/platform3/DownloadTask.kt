package app.platform3

/**
 * The worker of readDownload (mode 1) and discardDownloads (mode 0).
 * Mode 1 answers the latest download of the URL as {status, reason, downloaded}, or null when
 * there is none; mode 0 removes every download under the folder URL and answers null.
 */
class DownloadTask(val updater: WebsiteUpdater, val url: String, val mode: Int) : () -> Any? {
    override fun invoke(): Any? {
        if (mode == 0) {
            updater.removeDownloads(url)
            return null
        }
        val download = updater.latestDownload(url) ?: return null
        return mapOf(
            "status" to (WebsiteUpdater.downloadStatusNames[download.status] ?: "unknown"),
            "reason" to download.reason,
            // The downloaded file is there (DownloadManager may report success for a file since deleted).
            "downloaded" to (download.file?.isFile == true),
        )
    }
}
