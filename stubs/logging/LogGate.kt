// Stand-in for camera2-pipe's Log gate: whether CXCP warnings are logged.
package logging

import android.util.Log

object LogGate {
    @JvmStatic
    fun isWarnEnabled(): Boolean = Log.isLoggable("CXCP", Log.WARN)
}
