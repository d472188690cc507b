// Stand-in for camera2-pipe-integration's app component builder (Android-only library), with only
// the values the tree sets.
package injection

import android.content.Context
import compat.CompatInterop
import executors.ThreadConfig
import interop.InteropCallbacks

class CameraAppComponentBuilder {
    var context: Context? = null
    var threadConfig: ThreadConfig? = null
    var cameraPipe: Any? = null
    var interopCallbacks: InteropCallbacks? = null
    var cameraCoordinator: Any? = null
    var compatInterop: CompatInterop? = null
}
