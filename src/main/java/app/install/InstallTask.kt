package app.install

import android.content.pm.PackageInstaller
import android.os.Build
import android.util.Log
import app.platform3.MetricsApiHelper
import app.platform3.WebsiteUpdater
import java.io.File
import java.security.MessageDigest

/**
 * The install worker: kind 3 of app.dispatch2.DispatchTask (whose other kinds need camera and
 * listener types this build lacks), with the updater's names latestDownload and hasEnoughSpace.
 * Answers "notDownloaded", "notEnoughSpace", "damaged" or "confirmationRequested".
 */
class InstallTask(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : () -> Any? {

    override fun invoke(): Any? {
        val update = first as WebsiteUpdater
        val tag = second as String
        val digest = third as String
        val download = update.latestDownload(tag)
        val blob = download?.file
        // Only a download with status 8 whose file exists as a regular file is installed;
        // anything else returns "notDownloaded" before any session is touched.
        if (download == null || download.status != 8 || blob == null || !blob.isFile) return "notDownloaded"
        if (!update.hasEnoughSpace(blob.length(), File(update.activity.applicationInfo.dataDir))) return "notEnoughSpace"
        val installer = update.activity.packageManager.packageInstaller
        // Sessions this app already owns are abandoned first; a failure on one is logged
        // and does not stop the others or this install.
        for (session in installer.mySessions) {
            try {
                installer.abandonSession(session.sessionId)
            } catch (failure: Exception) {
                Log.w("WebsiteApkUpdate", "Could not abandon session ${session.sessionId}.", failure)
            }
        }
        val params = PackageInstaller.SessionParams(1)
        params.setAppPackageName(update.activity.packageName)
        params.setSize(blob.length())
        // The require-user-action setting is applied only on API level 31 and above.
        if (Build.VERSION.SDK_INT >= 31) MetricsApiHelper.applyRequireUserAction(params)
        val sessionId = installer.createSession(params)
        // use closes the session on every path, including the early "damaged" return and a
        // rethrown exception.
        installer.openSession(sessionId).use { session ->
            try {
                val sha = MessageDigest.getInstance("SHA-256")
                // Copy the APK into the install session while hashing it
                blob.inputStream().use { input ->
                    session.openWrite("base.apk", 0L, blob.length()).use { output ->
                        val buf = ByteArray(1048576)
                        // read returns -1 at end of stream; every chunk is both hashed and
                        // written, so the hash covers exactly the staged bytes.
                        while (true) {
                            val n = input.read(buf)
                            if (n < 0) break
                            sha.update(buf, 0, n)
                            output.write(buf, 0, n)
                        }
                        // fsync runs before the output stream closes, so the staged bytes
                        // are flushed before the digest check and commit.
                        session.fsync(output)
                    }
                }
                val hash = sha.digest().joinToString("", transform = { "%02x".format(it) })
                // The comparison ignores case, so an uppercase published digest still
                // matches.
                if (!hash.equals(digest, ignoreCase = true)) {
                    Log.e("WebsiteApkUpdate", "Downloaded APK hashes to $hash, not the published $digest; discarding it.")
                    session.abandon()
                    // The mismatching download is also removed, so a later lookup by the
                    // same tag no longer finds it.
                    update.downloadManager.remove(download.downloadId)
                    return "damaged"
                }
                // sessionId is recorded before commit; if anything here throws, it is
                // reset to null, the session is abandoned and the exception rethrown.
                update.sessionId = sessionId
                session.commit(update.createStatusPendingIntent().intentSender)
            } catch (failure: Exception) {
                update.sessionId = null
                session.abandon()
                throw failure
            }
        }
        return "confirmationRequested"
    }
}
