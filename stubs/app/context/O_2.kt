// Short name of kotlinx.coroutines' dispatchers used by the app's files.
package app.context

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object O_2 {
    /** Dispatchers.IO. */
    @JvmField
    val a: CoroutineDispatcher = Dispatchers.IO
}
