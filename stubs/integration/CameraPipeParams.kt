// Stand-in for camera2-pipe-integration's CameraPipe creation parameters (Android-only library).
package integration

import interop.InteropCallbacks

class CameraPipeParams(val interopCallbacks: InteropCallbacks)
