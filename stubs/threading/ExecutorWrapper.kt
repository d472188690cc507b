// Stand-in for camera2-pipe's wrapper of the camera executor (Android-only library).
package threading

import java.util.concurrent.Executor

class ExecutorWrapper(val executor: Executor)
