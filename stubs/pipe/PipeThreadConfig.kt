// Stand-in for camera2-pipe's CameraPipe.ThreadConfig (Android-only library); flags are the
// synthetic default-argument mask.
package pipe

import threading.ExecutorWrapper

class PipeThreadConfig(val cameraExecutor: ExecutorWrapper, val flags: Int)
