package coroutine.context

/**
 * A context of one element, stored under [key]. Its get, fold, minusKey and plus are in
 * app.bridge.ContextOps.
 */
interface CoroutineContextElement : CoroutineContext {
    val key: CoroutineContextKey<*>
}
