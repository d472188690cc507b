/*
 * Each alias is the very same coroutine.context type under a second name, and the two vals are
 * getters over that package's existing singletons.
 */
package context

import coroutine.context.CombinedContext
import coroutine.context.ContinuationKey
import coroutine.context.CoroutineContext
import coroutine.context.CoroutineContextElement
import coroutine.context.EmptyCoroutineContext

// The names OperationDispatcher uses for the coroutine.context family.
typealias ElementContext = CoroutineContext
typealias ContextElement = CoroutineContextElement
/**
 * Same type as ContextElement, so any element passes where an interceptor is expected.
 */
typealias ContextInterceptor = CoroutineContextElement
internal typealias LinkedContext = CombinedContext

val EmptyElementContext: EmptyCoroutineContext get() = EmptyCoroutineContext
val InterceptorKey: ContinuationKey get() = ContinuationKey.INSTANCE
