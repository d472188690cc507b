/*
 * Connects a Flutter method channel to Android's download manager and package installer, so the
 * Dart side can download an update package, check and request install permission, and install it.
 * Calls arrive in onMethodCall: quick queries are answered right away, while starting, reading,
 * discarding and installing are queued on one background thread inside a dispatcher that replies
 * through the Result. Later events go back to Dart through channel.invokeMethod. Download-complete
 * broadcasts send "downloadStatusChanged", and install status broadcasts and installer session
 * callbacks send "installFinished". sessionId ties the installer session to those callbacks, and
 * pendingIntent holds a confirmation screen until it can be shown.
 */
package app.platform3

import app.background.BackgroundTask
import app.common.ChatSession
import app.common.ReadyNotification
import app.dispatch3.DispatchRunnable
import app.install.InstallTask
import app.notifications.NotificationHelper
import android.Manifest
import android.app.AppOpsManager
import android.app.DownloadManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.storage.StorageManager
import android.provider.Settings
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.mindupload.app.MainActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Uses the activity for system services, intents and receiver registration, and uses the messenger
 * only to build the channel.
 */
class WebsiteUpdater(
    val activity: MainActivity,
    binaryMessenger: BinaryMessenger,
) : MethodChannel.MethodCallHandler {
    companion object {
        /**
         * Id of the notification that removeDownloads and the "install" call both cancel.
         */
        const val NOTIFICATION_ID = 7332
        /**
         * Fixed request code, so createStatusPendingIntent always gets back the same broadcast
         * PendingIntent, with its extras updated.
         */
        const val INTERNAL_REQUEST_CODE = 7330
        const val PERMISSION_REQUEST_CODE = 7333
        val downloadStatusNames = mapOf(
            DownloadManager.STATUS_PENDING to "pending",
            DownloadManager.STATUS_RUNNING to "running",
            DownloadManager.STATUS_PAUSED to "paused",
            DownloadManager.STATUS_SUCCESSFUL to "successful",
            DownloadManager.STATUS_FAILED to "failed",
        )
        /**
         * Three failure kinds all become "refused". Codes missing here, such as plain
         * STATUS_FAILURE, have no entry, and installStatusReceiver reports them as "failed".
         */
        val installStatusNames = mapOf(
            PackageInstaller.STATUS_SUCCESS to "installed",
            PackageInstaller.STATUS_FAILURE_ABORTED to "cancelled",
            PackageInstaller.STATUS_FAILURE_STORAGE to "notEnoughSpace",
            PackageInstaller.STATUS_FAILURE_CONFLICT to "refused",
            PackageInstaller.STATUS_FAILURE_INCOMPATIBLE to "refused",
            PackageInstaller.STATUS_FAILURE_INVALID to "refused",
        )

        // Set once an updater has been created.
        @Volatile
        var active = false

        /**
         * Throws IllegalArgumentException with "Missing argument <name>." when the argument is
         * absent or null.
         */
        fun requireArgument(call: MethodCall, name: String): String =
            requireNotNull(call.argument<String>(name)) { "Missing argument $name." }
    }
    val channel = MethodChannel(
        binaryMessenger,
        "com.mindupload.app/website_apk_update",
    )
    val downloadManager = activity.getSystemService(DownloadManager::class.java)!!
    /**
     * The receiver's IntentFilter and the status PendingIntent both use this action, so they must
     * stay the same string.
     */
    val installStatusAction = "${activity.packageName}.WEBSITE_APK_INSTALL_STATUS"
    /**
     * A single worker runs queued tasks one at a time in submission order, so downloads, reads and
     * installs never overlap.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "WebsiteApkUpdate")
    }
        /**
         * Session whose end is still to be reported. Whichever path reports the end first sets it
         * to null, so the other paths see no match and each session yields one installFinished.
         */
        @Volatile
    var sessionId: Int? = null

    val appOpsManager = activity.getSystemService(AppOpsManager::class.java)!!

    /**
     * Switches to the main thread before touching permissionCallback. canRequestPackageInstalls
     * exists only from API 26, hence the version guard. Watching stops and the open request is
     * answered only once the permission is granted, so a change that leaves it denied keeps the
     * request waiting.
     */
    val opChangedListener: AppOpsManager.OnOpChangedListener = AppOpsManager.OnOpChangedListener { _, packageName ->
        Handler(Looper.getMainLooper()).post {
            if (packageName != activity.packageName || permissionCallback == null || Build.VERSION.SDK_INT < 26) {
                return@post
            }
            if (activity.packageManager.canRequestPackageInstalls()) {
                appOpsManager.stopWatchingMode(opChangedListener)
                permissionCallback?.success(hasInstallPermission())
                permissionCallback = null
            }
        }
    }
    /**
     * When not null, a requestInstallPermission call is still waiting for its answer, and a second
     * request is refused.
     */
    var permissionCallback: MethodChannel.Result? = null

    var pendingIntent: Intent? = null
    var installPending = false

    var lastStatus: Int? = null

    /**
     * Sends no arguments, so the Dart listener must query again to learn which download changed
     * and how.
     */
    val downloadCompleteReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                channel.invokeMethod("downloadStatusChanged", null)
            }
        }

    val installStatusReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val status = intent.getIntExtra(
                    PackageInstaller.EXTRA_STATUS,
                    PackageInstaller.STATUS_FAILURE,
                )
                // The installer needs the user to confirm. The system's confirmation intent is
                // kept and launched at once, and if launching fails, launchPendingInstall reports
                // failure.
                if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                    @Suppress("DEPRECATION")
                    pendingIntent = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                    launchPendingInstall()
                    return
                }
                // A session whose failure onFinished already reported (and cleared) is not
                // reported a second time.
                if (sessionId == null) return
                // Cleared before reporting so that a later onFinished for the same id no longer
                // matches. Example: STATUS_FAILURE_CONFLICT is sent as "refused", and an unmapped
                // code is sent as "failed".
                sessionId = null
                channel.invokeMethod(
                    "installFinished",
                    mapOf("result" to (installStatusNames[status] ?: "failed")),
                    null,
                )
            }
        }

    val sessionCallback =
        object : PackageInstaller.SessionCallback() {
            override fun onCreated(id: Int) = Unit

            override fun onBadgingChanged(id: Int) = Unit

            override fun onActiveChanged(id: Int, isActive: Boolean) = Unit

            override fun onProgressChanged(id: Int, progress: Float) = Unit

            // Only failed sessions are reported here, always as "cancelled", and a success is left
            // to the status broadcast. Example: session 42 is abandoned, so onFinished(42, false)
            // clears sessionId and sends "cancelled". A later broadcast for that session then
            // returns early because sessionId is null.
            override fun onFinished(id: Int, success: Boolean) {
                if (active && sessionId == id && !success) {
                    sessionId = null
                    channel.invokeMethod("installFinished", mapOf("result" to "cancelled"), null)
                }
            }

        }

    /**
     * The session callback runs on the main looper, the same thread as the receivers, so they all
     * change sessionId on one thread. The download receiver is exported because the download
     * manager broadcasts from outside the app. The status receiver only has to receive the app's
     * own PendingIntent.
     */
    init {
        active = true
        channel.setMethodCallHandler(this)
        activity.packageManager.packageInstaller.registerSessionCallback(
            sessionCallback,
            Handler(Looper.getMainLooper()),
        )
        ChatSession.registerReceiver(
            activity,
            downloadCompleteReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            null,
            ContextCompat.RECEIVER_EXPORTED,
        )
        ChatSession.registerReceiver(
            activity,
            installStatusReceiver,
            IntentFilter(installStatusAction),
            null,
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }


    /**
     * Below API 26 there is no per-app install permission to check, so the result is true.
     */
    fun hasInstallPermission(): Boolean =
        Build.VERSION.SDK_INT < 26 || activity.packageManager.canRequestPackageInstalls()

    /**
     * Matches by substring, so a folder URL removes every download under it. The DownloadManager
     * entries are removed before the storage check, so a missing external directory throws only
     * after they are gone. Only files directly inside website_apk_updates are deleted, and a
     * missing folder deletes nothing.
     */
    fun removeDownloads(expectedUrl: String) {
        val ids = queryDownloads(expectedUrl).map(UpdateDownload::downloadId)
        if (ids.isNotEmpty()) downloadManager.remove(*ids.toLongArray())
        val storageRoot =
            requireNotNull(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)) {
                "Shared storage is not available, so there is nowhere to download to."
            }
        File(storageRoot, "website_apk_updates").listFiles().orEmpty().forEach(File::delete)
        NotificationHelper(activity).manager.cancel(null, NOTIFICATION_ID)
    }

    /**
     * Narrows the substring matches to exact URL equality and takes the largest download id as the
     * newest. Returns null when nothing matches.
     */
    fun latestDownload(expectedUrl: String): UpdateDownload? =
        queryDownloads(expectedUrl)
            .filter { it.url == expectedUrl }
            .maxByOrNull(UpdateDownload::downloadId)

    /**
     * From API 26, allocatable bytes also count space the system could free from caches, so they
     * can exceed path.usableSpace.
     */
    fun hasEnoughSpace(requiredBytes: Long, path: File): Boolean {
        val availableBytes = if (Build.VERSION.SDK_INT >= 26) {
            val storageManager = activity.getSystemService(StorageManager::class.java)!!
            val uuid = storageManager.getUuidForPath(path)
            storageManager.getAllocatableBytes(uuid)
        } else {
            path.usableSpace
        }
        return availableBytes >= requiredBytes
    }

    /**
     * From API 31 the PendingIntent must be mutable so that the installer can add its status
     * extras to the broadcast.
     */
    fun createStatusPendingIntent(): PendingIntent = PendingIntent.getBroadcast(
        activity,
        INTERNAL_REQUEST_CODE,
        Intent(installStatusAction).setPackage(activity.packageName),
        PendingIntent.FLAG_UPDATE_CURRENT or if (Build.VERSION.SDK_INT >= 31) {
            PendingIntent.FLAG_MUTABLE
        } else {
            0
        },
    )

    /**
     * Takes the held intent and clears it, so each confirmation is launched at most once, and
     * nothing happens when none is held. On failure, sessionId is cleared before abandoning the
     * session, so the onFinished that abandoning causes does not also send "cancelled".
     */
    fun launchPendingInstall() {
        val intent = pendingIntent ?: return
        pendingIntent = null
        try {
            activity.startActivity(intent)
        } catch (error: Exception) {
            Log.e("WebsiteApkUpdate", "Could not show Android's install confirmation.", error)
            sessionId?.let { id ->
                sessionId = null
                try {
                    activity.packageManager.packageInstaller.abandonSession(id)
                } catch (abandonError: Exception) {
                    Log.w("WebsiteApkUpdate", "Could not abandon session $id.", abandonError)
                }
            }
            channel.invokeMethod("installFinished", mapOf("result" to "failed"), null)
        }
    }

    /**
     * Rows with no URI are skipped. file is null while the download manager has no local URI for a
     * row yet.
     */
    fun queryDownloads(expectedUrl: String): List<UpdateDownload> {
        val downloads = mutableListOf<UpdateDownload>()
        val cursor = downloadManager.query(DownloadManager.Query())
        cursor.use {
            val idColumn = it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)
            val uriColumn = it.getColumnIndexOrThrow(DownloadManager.COLUMN_URI)
            val statusColumn = it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)
            val reasonColumn = it.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON)
            val localUriColumn = it.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)
            while (it.moveToNext()) {
                val url = it.getString(uriColumn) ?: continue
                if (!url.contains(expectedUrl)) continue
                // The local URI is a file: URI, and its path becomes the File.
                val localFilePath = it.getString(localUriColumn)?.toUri()?.path
                downloads += UpdateDownload(
                    downloadId = it.getLong(idColumn),
                    url = url,
                    status = it.getInt(statusColumn),
                    reason = it.getInt(reasonColumn),
                    file = localFilePath?.let(::File),
                )
            }
        }
        return downloads
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "hasInstallPermission" -> result.success(hasInstallPermission())
            "requestInstallPermission" -> {
                // Already granted gives true at once. Otherwise the result is kept and answered
                // later by opChangedListener. If permissionToOp returns null, nothing is watched
                // and the request stays open.
                if (hasInstallPermission()) {
                    result.success(true)
                    return
                }
                if (permissionCallback != null) {
                    result.error(
                        "website_apk_permission_request_active",
                        "An install permission request is already open.",
                        null,
                    )
                    return
                }
                permissionCallback = result

                // Watch the install app op so the open request can be answered once it is granted.
                AppOpsManager.permissionToOp(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                    ?.let { op ->
                        appOpsManager.startWatchingMode(op, activity.packageName, opChangedListener)
                    }

                activity.startActivityForResult(
                    Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        "package:${activity.packageName}".toUri(),
                    ),
                    PERMISSION_REQUEST_CODE,
                )
            }

            "isInstalledByGooglePlay" -> {
                // The installer name can be null, for example for a sideloaded install, and then
                // the comparison gives false.
                val installer = if (Build.VERSION.SDK_INT >= 30) {
                    activity.packageManager.getInstallSourceInfo(activity.packageName).installingPackageName
                } else {
                    @Suppress("DEPRECATION")
                    activity.packageManager.getInstallerPackageName(activity.packageName)
                }
                result.success(installer == "com.android.vending")
            }

            "startDownload" -> {
                val url = requireArgument(call, "url")
                val downloadFolderUrl = requireArgument(call, "downloadFolderUrl")
                val fileName = requireArgument(call, "fileName")
                // Dart integers can arrive as Integer or Long depending on their size, so the
                // value is read as Number and widened.
                val sizeBytes = requireNotNull(call.argument<Number>("sizeBytes")) {
                    "Missing argument sizeBytes."
                }.toLong()
                val title = requireArgument(call, "title")
                val description = requireArgument(call, "description")
                val readyTitle = requireArgument(call, "readyTitle")
                val readyDescription = requireArgument(call, "readyDescription")
                val channelName = requireArgument(call, "channelName")
                val request = DownloadStart(
                    url,
                    downloadFolderUrl,
                    fileName,
                    sizeBytes,
                    title,
                    description,
                    readyTitle,
                    readyDescription,
                    channelName,
                )
                // All arguments are checked above on the calling thread, so a missing one throws
                // there instead of inside the queued task. The dispatcher is given the Result to
                // reply with.
                executor.execute(
                    DispatchRunnable(BackgroundTask(17, this, request), this, result, 10))
            }

            "readDownload" -> executor.execute(
                DispatchRunnable(DownloadTask(this, requireArgument(call, "url"), 1), this, result, 10),
            )

            "discardDownloads" -> executor.execute(
                DispatchRunnable(DownloadTask(this, requireArgument(call, "downloadFolderUrl"), 0), this, result, 10),
            )

            "showReadyToInstall" -> {
                // The reply is sent right after the notification is posted, without waiting for
                // the user.
                ReadyNotification.show(
                    activity,
                    requireArgument(call, "title"),
                    requireArgument(call, "description"),
                    requireArgument(call, "channelName"),
                )
                result.success(null)
            }

            "install" -> {
                val url = requireArgument(call, "url")
                val sha256 = requireArgument(call, "sha256")
                // Cancels the same NOTIFICATION_ID notification that removeDownloads clears,
                // before the install task is queued.
                NotificationHelper(activity).manager.cancel(null, NOTIFICATION_ID)
                executor.execute(
                    DispatchRunnable(InstallTask(this, url, sha256, 3), this, result, 10),
                )
            }

            "showHeldConfirmation" -> {
                // Replies whether a confirmation was held before launching it, because
                // launchPendingInstall clears pendingIntent.
                result.success(pendingIntent != null)
                launchPendingInstall()
            }

            else -> result.notImplemented()
        }
    }

}
