package app.background

import android.app.DownloadManager
import android.os.Environment
import androidx.core.net.toUri
import app.platform3.DownloadStart
import app.platform3.WebsiteUpdater

/**
 * The startDownload worker (kind 17). The URL is checked first (DownloadManager takes only HTTP
 * and HTTPS), so a wrong URL fails before earlier downloads are discarded. Then it needs room for
 * sizeBytes, removes the downloads under the folder URL and queues the new one into
 * website_apk_updates/ with DownloadManager's own notification. Answers "started" or
 * "notEnoughSpace".
 */
class BackgroundTask(val kind: Int, val updater: WebsiteUpdater, val start: DownloadStart) : () -> Any? {
    override fun invoke(): Any? {
        val request = DownloadManager.Request(start.downloadUrl.toUri())
        val storageRoot =
            requireNotNull(updater.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)) {
                "Shared storage is not available, so there is nowhere to download to."
            }
        if (!updater.hasEnoughSpace(start.sizeBytes, storageRoot)) return "notEnoughSpace"
        updater.removeDownloads(start.downloadFolderUrl)
        request.setTitle(start.notificationTitle)
            .setDescription(start.notificationDescription)
            .setMimeType("application/vnd.android.package-archive")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            .setDestinationInExternalFilesDir(
                updater.activity,
                Environment.DIRECTORY_DOWNLOADS,
                "website_apk_updates/${start.fileName}",
            )
        updater.downloadManager.enqueue(request)
        return "started"
    }
}
