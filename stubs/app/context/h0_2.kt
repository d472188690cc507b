// Short name of kotlinx.coroutines' Job key: X = Job.Key.
package app.context

import kotlin.coroutines.CoroutineContext

object h0_2 {
    @JvmField val X: CoroutineContext.Key<kotlinx.coroutines.Job> = kotlinx.coroutines.Job
}
