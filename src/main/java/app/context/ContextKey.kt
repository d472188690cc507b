package app.context

import kotlin.coroutines.CoroutineContext

/**
 * safeCast returns null for an element that does not belong under this key.
 */
class ContextKey(baseKey : CoroutineContext.Key<*>, safeCast: (Any?) -> Any?) : CoroutineContext.Key<CoroutineContext.Element> {

    val safeCast: (Any?) -> Any? = safeCast

    // Nested keys all refer to the outermost base key.
    val topKey: CoroutineContext.Key<*> = if (baseKey is ContextKey) baseKey.topKey else baseKey

}
