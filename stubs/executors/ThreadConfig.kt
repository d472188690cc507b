// Stand-in for camera2-pipe-integration's camera thread config (Android-only library): the camera
// executor.
package executors

import java.util.concurrent.Executor

class ThreadConfig(val executor: Executor)
