package app.dispatch3

import android.util.Log
import app.platform3.WebsiteUpdater
import io.flutter.plugin.common.MethodChannel

/**
 * Runs a website-update task on the updater's worker thread (kind 10) and answers Dart on the UI
 * thread: its value, or the error "website_apk_update_failed" with the exception's message.
 */
class DispatchRunnable(
    val task: () -> Any?,
    val updater: WebsiteUpdater,
    val result: MethodChannel.Result,
    val kind: Int,
) : Runnable {
    override fun run() {
        val value = try {
            task()
        } catch (error: Exception) {
            Log.e("WebsiteApkUpdate", "A website APK update task failed.", error)
            updater.activity.runOnUiThread {
                result.error("website_apk_update_failed", error.message, null)
            }
            return
        }
        updater.activity.runOnUiThread { result.success(value) }
    }
}
