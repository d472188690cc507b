/*
 * A suspend block run on a coroutine scope that returns Plugin wrappers.
 */
package app.plugins

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** The plugins enabled on this client. */
class ActivePluginsQuery(
    private val plugins: PluginsScope,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    /**
     * wrap makes a new Plugin each call, whose rights are copied then.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? =
        plugins.manager.enabledPlugins.values.map { plugins.wrap(it) }
}
