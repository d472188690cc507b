// Stand-in for share_plus's ShareSuccessManager (a Flutter plugin): the pending share's result and
// whether the slot is free.
package app.share

import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.atomic.AtomicBoolean

class ShareCallbackManager {
    val available = AtomicBoolean(true)
    var callback: MethodChannel.Result? = null
}
