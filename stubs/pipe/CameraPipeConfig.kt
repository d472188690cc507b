// Stand-in for camera2-pipe's CameraPipe.Config (Android-only library).
package pipe

import android.content.Context
import app.camera.CameraInteropConfig

class CameraPipeConfig(
    val appContext: Context,
    val threadConfig: PipeThreadConfig,
    val cameraInteropConfig: CameraInteropConfig
)
