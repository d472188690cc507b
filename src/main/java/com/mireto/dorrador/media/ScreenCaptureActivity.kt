package com.mireto.dorrador.media

import android.app.Activity
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle

/**
 * Asks the user to allow screen capture. When allowed, the capture service is started in the
 * foreground with the result (DATA) and hands it to its callback; when refused, [Y] is told with
 * null. The activity finishes either way.
 */
class ScreenCaptureActivity : Activity() {
    companion object {
        const val REQUEST_CODE = 1001

        /** Told with null when the user refuses; set before the activity starts. */
        @JvmField
        var Y: ((Any?) -> Unit)? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val manager = getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                val service = Intent(this, ScreenCaptureService::class.java).putExtra("DATA", data)
                if (Build.VERSION.SDK_INT >= 26) startForegroundService(service) else startService(service)
            } else {
                Y?.invoke(null)
            }
            finish()
        }
    }
}
