// Stand-in for the coroutine library's select clause state: the result chosen in the registration
// phase and the handle to dispose when the select completes another way.
package app.select

import app.sync.TrackProducer
import kotlinx.coroutines.DisposableHandle

class Timing : TrackProducer {
    @JvmField
    var result: Any? = null

    @JvmField
    var disposableHandle: DisposableHandle? = null
}
