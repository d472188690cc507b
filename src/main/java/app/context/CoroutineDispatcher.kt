package app.context

import app.dispatch.LimitedDispatcher
import app.dispatch.checkParallelism
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

abstract class CoroutineDispatcher : AbstractCoroutineContextElement(ContinuationInterceptor.Key), ContinuationInterceptor {

    companion object {
        @JvmField
        val KEY = ContextKey(ContinuationInterceptor.Key) { element -> element as? CoroutineDispatcher }
    }

    /**
     * Whether [dispatch] has to be used for the given [context]; the unconfined dispatcher never needs it.
     */
    open fun isDispatchNeeded(context: CoroutineContext): Boolean {
        return this !is UnconfinedDispatcher
    }

    /**
     * Returns a view of this dispatcher that runs at most [parallelism] tasks at the same time.
     */
    open fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        // Invalid parallelism is rejected before the limited view is created.
        parallelism.checkParallelism()
        return LimitedDispatcher(this, parallelism)
    }

    /**
     * A ContextKey matches only if it is this dispatcher's key or has it as top key, and safeCast
     * accepts this. The plain ContinuationInterceptor.Key always matches.
     */
    @Suppress("UNCHECKED_CAST")
    final override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        if (key is ContextKey) {
            val ownKey = this.key
            if (ownKey !== key && key.topKey !== ownKey) {
                return null
            }
            val element = key.safeCast(this) as CoroutineContext.Element?
            if (element != null) {
                return element as E
            }
        } else if (ContinuationInterceptor.Key === key) {
            return this as E
        }
        return null
    }

    /**
     * Matching follows get: a matching key yields an empty context, and any other key leaves this
     * dispatcher in place.
     */
    final override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        if (key is ContextKey) {
            val ownKey = this.key
            if (ownKey !== key && key.topKey !== ownKey) {
                return this
            }
            if (key.safeCast(this) as CoroutineContext.Element? == null) {
                return this
            }
        } else if (ContinuationInterceptor.Key !== key) {
            return this
        }
        return EmptyCoroutineContext
    }

    /**
     * Dispatches execution of a runnable [block] onto another thread in the given [context].
     */
    abstract fun dispatch(context: CoroutineContext, block: Runnable)

    /**
     * Output is the simple class name, then '@', then a hex address.
     */
    public override fun toString(): String = this::class.java.simpleName + '@' + Utils.hexAddress(this)
}
