// Stand-in for CameraX camera-pipe's thread config (an Android-only library): the optional executor
// and handler that camera work runs on.
package app.camera

import android.os.Handler
import java.util.concurrent.Executor

data class MediaConfig(val defaultCameraExecutor: Executor? = null, val defaultCameraHandler: Handler? = null)
