/*
 * Runs one of several deferred actions chosen by `kind` when invoked, reading its three untyped
 * slots as whatever types that action needs. Kinds 0 to 2 only post listener work onto an executor
 * and return Unit. Kind 3 copies a finished APK download into a package-installer session, checks
 * its SHA-256 against the expected digest, then commits or discards the session and returns a
 * status string. Any other kind builds a result through `ResolverHolder.create` from the current
 * values held by a `Timing`. Callers must put the types a kind expects into the slots, or the
 * casts throw ClassCastException.
 */
package app.dispatch2

import android.content.pm.PackageInstaller
import android.os.Build
import android.util.Log
import builder.ResolverHolder
import camera.FeatureState
import camera.SessionConfig
import app.stage.ClientSetupHandler
import events.ListenerEvent
import graph.GraphState
import graph.Timing
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.Executor
import listeners.RoomState
import listeners.StateListener
import tasks.Fmtp
import app.platform3.MetricsApiHelper
import app.platform3.WebsiteUpdater as WebsiteApkUpdate

/**
 * `kind` picks the branch, and `first`, `second` and `third` get their types only from that
 * branch's casts.
 */
class DispatchTask(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                (first as Executor).execute(Fmtp(3, second as StateListener, third))
                return Unit
            }
            1 -> {
                (first as Executor).execute(Fmtp(4, second as StateListener, third as RoomState))
                return Unit
            }
            2 -> {
                (first as Executor).execute(ListenerEventTask(second as StateListener, third as ListenerEvent, 1))
                return Unit
            }
            3 -> {
                val update = first as WebsiteApkUpdate
                val tag = second as String
                val digest = third as String
                val download = update.latestDownload(tag)
                val blob = download?.file
                // Returns "notDownloaded" if there is no download, its status is not 8, it has no
                // file, or the path is not a regular file; no installer session has been touched
                // yet.
                if (download == null || download.status != 8 || blob == null || !blob.isFile) return "notDownloaded"
                // Compares the APK's byte length against the space available for the app's data
                // directory.
                if (!update.hasEnoughSpace(blob.length(), File(update.activity.applicationInfo.dataDir))) return "notEnoughSpace"
                val installer = update.activity.packageManager.packageInstaller
                // Every session this app already owns is abandoned before a new one is created; a
                // session that fails to abandon is logged and skipped, so one bad session does not
                // stop the update.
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
                // `applyRequireUserAction` is only called on API level 31 and above.
                if (Build.VERSION.SDK_INT >= 31) MetricsApiHelper.applyRequireUserAction(params)
                val sessionId = installer.createSession(params)
                // `use` closes the session on every path, including after commit, abandon or a
                // rethrown exception.
                installer.openSession(sessionId).use { session ->
                    try {
                        val sha = MessageDigest.getInstance("SHA-256")
                        // Copy the APK into the install session while hashing it
                        blob.inputStream().use { input ->
                            session.openWrite("base.apk", 0L, blob.length()).use { output ->
                                val buf = ByteArray(1048576)
                                // Each chunk is hashed and written in the same pass, so the file
                                // is read only once; `read` returns a negative count at end of
                                // stream.
                                while (true) {
                                    val n = input.read(buf)
                                    if (n < 0) break
                                    sha.update(buf, 0, n)
                                    output.write(buf, 0, n)
                                }
                                // Syncs the written bytes to storage before the stream closes and
                                // the session is committed.
                                session.fsync(output)
                            }
                        }
                        // Each digest byte goes through the `ClientSetupHandler(16)` transform,
                        // and the parts are joined with no separator; the comparison below ignores
                        // letter case.
                        val hash = sha.digest().joinToString("", transform = ClientSetupHandler(16) as (Byte) -> CharSequence)
                        if (!hash.equals(digest, ignoreCase = true)) {
                            Log.e("WebsiteApkUpdate", "Downloaded APK hashes to $hash, not the published $digest; discarding it.")
                            // On a mismatch the session is abandoned and the download is removed,
                            // so the same file is not installed later; `sessionId` is left
                            // unchanged.
                            session.abandon()
                            update.downloadManager.remove(download.downloadId)
                            return "damaged"
                        }
                        // `sessionId` is set before commit, and the catch below resets it to null
                        // if commit throws.
                        update.sessionId = sessionId
                        session.commit(update.createStatusPendingIntent().intentSender)
                    } catch (failure: Exception) {
                        update.sessionId = null
                        session.abandon()
                        throw failure
                    }
                }
                // Commit reports its outcome asynchronously through the pending intent, so this
                // string only means the install was handed off.
                return "confirmationRequested"
            }
            else -> {
                val viewModel = first as Timing
                val name = second as ResolverHolder
                val extensions = third as GraphState
                val state = viewModel.featureState.value as FeatureState
                // When the feature is disabled, config is null and mode falls back to 0.
                val config = if (state.isEnabled()) viewModel.sessionConfig.value as SessionConfig? else null
                val mode = config?.operatingMode ?: 0
                if (mode != 0) {
                    if (mode != 1) {
                        if (mode == 0 || mode == 1) {
                            Log.e("CXCP", "Custom operating mode $mode conflicts with standard modes")
                            throw IllegalArgumentException((Unit).toString())
                        }
                    }
                }
                // The map casts throw if either parameter value is null, because the cast type is
                // non-null.
                return name.create(
                    mode, config, false, extensions, null,
                    viewModel.parameters.value as Map<*, *>,
                    viewModel.extraParameters.value as Map<*, *>,
                )
            }
        }
    }
}
