package app.plugins

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Every plugin the meeting offers, in the order they were registered. */
class AllPluginsQuery(
    private val plugins: PluginsScope,
    private val continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        synchronized(plugins.manager.plugins) { plugins.manager.plugins.values.map { plugins.wrap(it) } }
}
