// Stand-in for camera2-pipe's Log (Android-only library): whether debug logging is on for a tag.
package cameralog

import android.util.Log

object CameraLog {
    @JvmStatic
    fun isDebugEnabled(tag: String): Boolean = Log.isLoggable(tag, Log.DEBUG)
}
