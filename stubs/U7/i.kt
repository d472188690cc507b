// Short name of the Kotlin standard library's EmptyCoroutineContext: X = the instance.
package U7

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object i {
    @JvmField val X: CoroutineContext = EmptyCoroutineContext
}
